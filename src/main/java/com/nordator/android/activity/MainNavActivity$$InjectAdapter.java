/*
 * Builds MainNavActivity instances for the Dagger 1 object graph and fills their injected fields.
 * attach() looks up bindings for Datastore, CpapSerialParser and AnalyticsManager, plus a
 * members-only binding for the NordatorFragmentActivity superclass. getDependencies() reports
 * those bindings so the linker can resolve them. get() and injectMembers() then read from them, so
 * attach() must run first; until then every binding field is null.
 */
package com.nordator.android.activity;

import com.nordator.android.analytics.AnalyticsManager;
import com.nordator.android.datastore.Datastore;
import com.nordator.android.logic.CpapSerialParser;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MainNavActivity$$InjectAdapter extends Binding<MainNavActivity> implements Provider<MainNavActivity>, MembersInjector<MainNavActivity> {
  private Binding<Datastore> datastore;
  private Binding<CpapSerialParser> parser;
  private Binding<AnalyticsManager> analyticsManager;
  private Binding<NordatorFragmentActivity> supertype;

  public MainNavActivity$$InjectAdapter() {
    // The provide key is the class name and the members key is the same name with the "members/"
    // prefix; false marks the binding as not a singleton, so each get() makes a new activity.
    super("com.nordator.android.activity.MainNavActivity", "members/com.nordator.android.activity.MainNavActivity", false, MainNavActivity.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    datastore = (Binding<Datastore>) linker.requestBinding("com.nordator.android.datastore.Datastore", MainNavActivity.class, getClass().getClassLoader());
    parser = (Binding<CpapSerialParser>) linker.requestBinding("com.nordator.android.logic.CpapSerialParser", MainNavActivity.class, getClass().getClassLoader());
    analyticsManager = (Binding<AnalyticsManager>) linker.requestBinding("com.nordator.android.analytics.AnalyticsManager", MainNavActivity.class, getClass().getClassLoader());
    // The "members/" key asks only for field injection of the superclass, not for a way to
    // construct it.
    supertype = (Binding<NordatorFragmentActivity>) linker.requestBinding("members/com.nordator.android.activity.NordatorFragmentActivity", MainNavActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four bindings go into injectMembersBindings because they are used only to set fields;
    // the empty getBindings side reflects that get() has no constructor arguments.
    injectMembersBindings.add(datastore);
    injectMembersBindings.add(parser);
    injectMembersBindings.add(analyticsManager);
    injectMembersBindings.add(supertype);
  }

  @Override public MainNavActivity get() {
    MainNavActivity result = new MainNavActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(MainNavActivity object) {
    object.datastore = datastore.get();
    object.parser = parser.get();
    object.analyticsManager = analyticsManager.get();
    // The superclass fields are filled after this class's three fields.
    supertype.injectMembers(object);
  }

}
