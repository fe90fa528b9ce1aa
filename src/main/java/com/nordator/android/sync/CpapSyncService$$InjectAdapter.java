/*
 * Lets Dagger build a CpapSyncService and fill its injected fields. attach looks up one binding
 * for each of the five injected fields, plus a members binding for BaseService. getDependencies
 * reports these bindings to the graph. get constructs the service, and injectMembers sets the five
 * fields before passing the object to the BaseService binding. attach must run before get or
 * injectMembers, because the binding fields stay null until then.
 */
package com.nordator.android.sync;

import com.nordator.android.alarmservice.BaseService;
import com.nordator.android.api.NordatorApiService;
import com.nordator.android.api.HeaderAndKeyManager;
import com.nordator.android.datastore.Datastore;
import com.nordator.android.logic.CpapSerialParser;
import com.nordator.android.processingQueue.DataCodeTaskQueue;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} implementation that extends on
 * {@link BaseService} and will inject its members using dependencies
 * from a {@link Linker} instance.
 */
public final class CpapSyncService$$InjectAdapter extends Binding<CpapSyncService> implements Provider<CpapSyncService>, MembersInjector<CpapSyncService> {
  private Binding<DataCodeTaskQueue> commandQueue;
  private Binding<Datastore> datastore;
  private Binding<NordatorApiService> apiService;
  private Binding<HeaderAndKeyManager> keyManager;
  private Binding<CpapSerialParser> cpapSerialParser;
  /**
   * Injects the fields declared in the superclass BaseService after this class's own fields are
   * set.
   */
  private Binding<BaseService> supertype;

  public CpapSyncService$$InjectAdapter() {
    // Registers under the provider key (the class name) and the members key (the "members/"
    // prefix), marked NOT_SINGLETON, so each get call builds a new service.
    super("com.nordator.android.sync.CpapSyncService", "members/com.nordator.android.sync.CpapSyncService", NOT_SINGLETON, CpapSyncService.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    commandQueue = (Binding<DataCodeTaskQueue>) linker.requestBinding("com.nordator.android.processingQueue.DataCodeTaskQueue", CpapSyncService.class, getClass().getClassLoader());
    datastore = (Binding<Datastore>) linker.requestBinding("com.nordator.android.datastore.Datastore", CpapSyncService.class, getClass().getClassLoader());
    apiService = (Binding<NordatorApiService>) linker.requestBinding("com.nordator.android.api.NordatorApiService", CpapSyncService.class, getClass().getClassLoader());
    keyManager = (Binding<HeaderAndKeyManager>) linker.requestBinding("com.nordator.android.api.HeaderAndKeyManager", CpapSyncService.class, getClass().getClassLoader());
    cpapSerialParser = (Binding<CpapSerialParser>) linker.requestBinding("com.nordator.android.logic.CpapSerialParser", CpapSyncService.class, getClass().getClassLoader());
    // The supertype is requested by its "members/" key because only its fields need injecting; it
    // is never constructed through this binding.
    supertype = (Binding<BaseService>) linker.requestBinding("members/com.nordator.android.alarmservice.BaseService", CpapSyncService.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to collect dependencies at run time.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All six bindings go into the members-injection set and none into the get set, since
    // construction uses the no-argument constructor and every dependency arrives by field
    // injection.
    injectMembersBindings.add(commandQueue);
    injectMembersBindings.add(datastore);
    injectMembersBindings.add(apiService);
    injectMembersBindings.add(keyManager);
    injectMembersBindings.add(cpapSerialParser);
    injectMembersBindings.add(supertype);
  }

  @Override
  public CpapSyncService get() {
    // Construction and injection happen together here, so the returned service already has every
    // injected field set.
    CpapSyncService result = new CpapSyncService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CpapSyncService object) {
    // Each field takes the value that its binding's get returns at this moment, and the subclass
    // fields are set before the BaseService members are injected.
    object.commandQueue = commandQueue.get();
    object.datastore = datastore.get();
    object.apiService = apiService.get();
    object.keyManager = keyManager.get();
    object.cpapSerialParser = cpapSerialParser.get();
    supertype.injectMembers(object);
  }

}
