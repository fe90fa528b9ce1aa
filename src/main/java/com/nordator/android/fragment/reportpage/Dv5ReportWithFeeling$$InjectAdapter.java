/*
 * Dagger binding that builds Dv5ReportWithFeeling and fills its four injected fields, then hands
 * the same object to the Dv5ReportPage members binding so the inherited fields are filled too. The
 * Linker calls attach first to resolve every field binding; only after that can get or
 * injectMembers run. getDependencies reports those bindings as members-injection dependencies, so
 * the object graph checks them along with this binding.
 */
package com.nordator.android.fragment.reportpage;

import com.nordator.android.analytics.AnalyticsManager;
import com.nordator.android.api.NordatorApiService;
import com.nordator.android.api.HeaderAndKeyManager;
import com.nordator.android.datastore.Datastore;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class Dv5ReportWithFeeling$$InjectAdapter extends Binding<Dv5ReportWithFeeling>
    implements Provider<Dv5ReportWithFeeling>, MembersInjector<Dv5ReportWithFeeling> {
  private Binding<NordatorApiService> api;
  private Binding<Datastore> datastore;
  private Binding<HeaderAndKeyManager> keyManager;
  private Binding<AnalyticsManager> analyticsManager;
  private Binding<Dv5ReportPage> supertype;

  public Dv5ReportWithFeeling$$InjectAdapter() {
    // The arguments are the provider key, the members-injection key, false for not singleton (each
    // get builds a new fragment), and the class that requires the binding.
    super("com.nordator.android.fragment.reportpage.Dv5ReportWithFeeling", "members/com.nordator.android.fragment.reportpage.Dv5ReportWithFeeling", false, Dv5ReportWithFeeling.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    api = (Binding<NordatorApiService>) linker.requestBinding("com.nordator.android.api.NordatorApiService", Dv5ReportWithFeeling.class, getClass().getClassLoader());
    datastore = (Binding<Datastore>) linker.requestBinding("com.nordator.android.datastore.Datastore", Dv5ReportWithFeeling.class, getClass().getClassLoader());
    keyManager = (Binding<HeaderAndKeyManager>) linker.requestBinding("com.nordator.android.api.HeaderAndKeyManager", Dv5ReportWithFeeling.class, getClass().getClassLoader());
    analyticsManager = (Binding<AnalyticsManager>) linker.requestBinding("com.nordator.android.analytics.AnalyticsManager", Dv5ReportWithFeeling.class, getClass().getClassLoader());
    // The supertype is requested by its "members/" key, so it only injects fields and never
    // constructs a Dv5ReportPage; the trailing flags make it a library binding that need not have
    // injections.
    supertype = (Binding<Dv5ReportPage>) linker.requestBinding("members/com.nordator.android.fragment.reportpage.Dv5ReportPage", Dv5ReportWithFeeling.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(api);
    injectMembersBindings.add(datastore);
    injectMembersBindings.add(keyManager);
    injectMembersBindings.add(analyticsManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public Dv5ReportWithFeeling get() {
    // Uses the no-argument constructor, then injects, so the returned fragment is fully populated.
    Dv5ReportWithFeeling result = new Dv5ReportWithFeeling();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(Dv5ReportWithFeeling object) {
    object.api = api.get();
    object.datastore = datastore.get();
    object.keyManager = keyManager.get();
    object.analyticsManager = analyticsManager.get();
    // Runs after this class's own fields are set, and fills the fields declared in Dv5ReportPage.
    supertype.injectMembers(object);
  }
}
