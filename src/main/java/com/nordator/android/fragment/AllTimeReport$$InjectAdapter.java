/*
 * Dagger 1 binding that builds AllTimeReport and fills its injected fields. attach runs first and
 * asks the linker for the service, key manager, datastore and superclass-members bindings.
 * getDependencies reports those bindings so the graph can link them. get constructs a fragment
 * with the no-argument constructor, then injectMembers copies one instance from each field binding
 * into it before delegating to the superclass binding. The binding fields stay null until attach
 * has run, so injectMembers depends on that order.
 */
package com.nordator.android.fragment;

import com.nordator.android.api.NordatorApiService;
import com.nordator.android.api.HeaderAndKeyManager;
import com.nordator.android.datastore.Datastore;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AllTimeReport$$InjectAdapter extends Binding<AllTimeReport> implements Provider<AllTimeReport>, MembersInjector<AllTimeReport> {
  private Binding<NordatorApiService> service;
  private Binding<HeaderAndKeyManager> keyManager;
  private Binding<Datastore> datastore;
  private Binding<NordatorNavFragment> supertype;

  public AllTimeReport$$InjectAdapter() {
    // The first key is the provide key used by get and the second is the members key used for
    // field injection; false marks the binding as not a singleton, so each get returns a new
    // fragment.
    super("com.nordator.android.fragment.AllTimeReport", "members/com.nordator.android.fragment.AllTimeReport", false, AllTimeReport.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    service = (Binding<NordatorApiService>) linker.requestBinding("com.nordator.android.api.NordatorApiService", AllTimeReport.class, getClass().getClassLoader());
    keyManager = (Binding<HeaderAndKeyManager>) linker.requestBinding("com.nordator.android.api.HeaderAndKeyManager", AllTimeReport.class, getClass().getClassLoader());
    datastore = (Binding<Datastore>) linker.requestBinding("com.nordator.android.datastore.Datastore", AllTimeReport.class, getClass().getClassLoader());
    // Superclass members are requested by their members key, so fields declared in
    // NordatorNavFragment and above are filled too.
    supertype = (Binding<NordatorNavFragment>) linker.requestBinding("members/com.nordator.android.fragment.NordatorNavFragment", AllTimeReport.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(service);
    injectMembersBindings.add(keyManager);
    injectMembersBindings.add(datastore);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AllTimeReport get() {
    AllTimeReport result = new AllTimeReport();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AllTimeReport object) {
    object.service = service.get();
    object.keyManager = keyManager.get();
    object.datastore = datastore.get();
    supertype.injectMembers(object);
  }
}
