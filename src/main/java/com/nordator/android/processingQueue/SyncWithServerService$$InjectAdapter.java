/*
 * Dagger binding for SyncWithServerService that both creates instances and fills their injected
 * fields. attach must run first: it resolves one binding for each of the five injected fields,
 * plus the members binding of BaseService. getDependencies reports all six as members-injection
 * dependencies so the linker can check and link them. get builds the service with its no-argument
 * constructor and then calls injectMembers. If attach has not run, the binding fields are still
 * null when get or injectMembers uses them.
 */
package com.nordator.android.processingQueue;

import com.nordator.android.alarmservice.BaseService;
import com.nordator.android.api.NordatorApiService;
import com.nordator.android.api.HeaderAndKeyManager;
import com.nordator.android.datastore.Datastore;
import com.nordator.android.logic.CpapSerialParser;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SyncWithServerService$$InjectAdapter extends Binding<SyncWithServerService> implements Provider<SyncWithServerService>, MembersInjector<SyncWithServerService> {
  private Binding<DataCodeTaskQueue> queue;
  private Binding<Datastore> datastore;
  private Binding<NordatorApiService> apiService;
  private Binding<HeaderAndKeyManager> keyManager;
  private Binding<CpapSerialParser> cpapSerialParser;
  private Binding<BaseService> supertype;

  public SyncWithServerService$$InjectAdapter() {
    // The first key is the provider key (the class name) and the second is the members key (the
    // same name prefixed with "members/"); false marks the binding as not a singleton, so each get
    // builds a new service.
    super("com.nordator.android.processingQueue.SyncWithServerService", "members/com.nordator.android.processingQueue.SyncWithServerService", false, SyncWithServerService.class);
  }

  @Override
  public void attach(Linker linker) {
    queue = (Binding<DataCodeTaskQueue>) linker.requestBinding("com.nordator.android.processingQueue.DataCodeTaskQueue", SyncWithServerService.class, getClass().getClassLoader());
    datastore = (Binding<Datastore>) linker.requestBinding("com.nordator.android.datastore.Datastore", SyncWithServerService.class, getClass().getClassLoader());
    apiService = (Binding<NordatorApiService>) linker.requestBinding("com.nordator.android.api.NordatorApiService", SyncWithServerService.class, getClass().getClassLoader());
    keyManager = (Binding<HeaderAndKeyManager>) linker.requestBinding("com.nordator.android.api.HeaderAndKeyManager", SyncWithServerService.class, getClass().getClassLoader());
    cpapSerialParser = (Binding<CpapSerialParser>) linker.requestBinding("com.nordator.android.logic.CpapSerialParser", SyncWithServerService.class, getClass().getClassLoader());
    // Uses the "members/" key because only BaseService's fields are injected here; BaseService
    // itself is never constructed by this binding.
    supertype = (Binding<BaseService>) linker.requestBinding("members/com.nordator.android.alarmservice.BaseService", SyncWithServerService.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(queue);
    injectMembersBindings.add(datastore);
    injectMembersBindings.add(apiService);
    injectMembersBindings.add(keyManager);
    injectMembersBindings.add(cpapSerialParser);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SyncWithServerService get() {
    SyncWithServerService result = new SyncWithServerService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SyncWithServerService object) {
    // The fields are assigned directly, so SyncWithServerService keeps them package-visible rather
    // than private.
    object.queue = queue.get();
    object.datastore = datastore.get();
    object.apiService = apiService.get();
    object.keyManager = keyManager.get();
    object.cpapSerialParser = cpapSerialParser.get();
    // Runs after the subclass fields are set, so BaseService's injected members are filled last on
    // the same object.
    supertype.injectMembers(object);
  }
}
