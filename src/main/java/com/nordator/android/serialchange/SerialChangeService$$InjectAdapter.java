/*
 * Dagger 1 binding that creates SerialChangeService instances and fills their four injected
 * fields. The Linker first calls attach, which looks up a binding for each field's type by its key
 * string. getDependencies then reports these bindings, so the graph can link and check them. get
 * builds a new service and passes it to injectMembers. injectMembers assigns each field from its
 * binding and finishes by handing the object to the BaseIntentService members binding. attach must
 * run before get or injectMembers, because the binding fields stay null until then.
 */
package com.nordator.android.serialchange;

import com.nordator.android.BaseIntentService;
import com.nordator.android.api.NordatorApiService;
import com.nordator.android.api.HeaderAndKeyManager;
import com.nordator.android.datastore.Datastore;
import com.nordator.android.logic.CpapSerialParser;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SerialChangeService$$InjectAdapter extends Binding<com.nordator.android.serialchange.SerialChangeService> implements Provider<com.nordator.android.serialchange.SerialChangeService>, MembersInjector<com.nordator.android.serialchange.SerialChangeService> {
  private Binding<Datastore> datastore;
  private Binding<NordatorApiService> api;
  private Binding<HeaderAndKeyManager> keyManager;
  private Binding<CpapSerialParser> parser;
  private Binding<BaseIntentService> supertype;

  public SerialChangeService$$InjectAdapter() {
    // The arguments are the provide key (the plain class name), the members key (the "members/"
    // prefix), false for not a singleton (so every get returns a fresh service), and the class
    // that requires them.
    super("com.nordator.android.serialchange.SerialChangeService", "members/com.nordator.android.serialchange.SerialChangeService", false, com.nordator.android.serialchange.SerialChangeService.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    datastore = (Binding<Datastore>) linker.requestBinding("com.nordator.android.datastore.Datastore", com.nordator.android.serialchange.SerialChangeService.class, getClass().getClassLoader());
    api = (Binding<NordatorApiService>) linker.requestBinding("com.nordator.android.api.NordatorApiService", com.nordator.android.serialchange.SerialChangeService.class, getClass().getClassLoader());
    keyManager = (Binding<HeaderAndKeyManager>) linker.requestBinding("com.nordator.android.api.HeaderAndKeyManager", com.nordator.android.serialchange.SerialChangeService.class, getClass().getClassLoader());
    parser = (Binding<CpapSerialParser>) linker.requestBinding("com.nordator.android.logic.CpapSerialParser", com.nordator.android.serialchange.SerialChangeService.class, getClass().getClassLoader());
    // The "members/" key asks only for injection of the superclass's fields, not a provider for
    // it. The trailing false and true mark that the superclass may have no injections and that the
    // binding is treated as a library binding.
    supertype = (Binding<BaseIntentService>) linker.requestBinding("members/com.nordator.android.BaseIntentService", com.nordator.android.serialchange.SerialChangeService.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency goes into the members set, because all of them are field injections and the
    // constructor takes none.
    injectMembersBindings.add(datastore);
    injectMembersBindings.add(api);
    injectMembersBindings.add(keyManager);
    injectMembersBindings.add(parser);
    injectMembersBindings.add(supertype);
  }

  @Override
  public com.nordator.android.serialchange.SerialChangeService get() {
    com.nordator.android.serialchange.SerialChangeService result = new com.nordator.android.serialchange.SerialChangeService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(com.nordator.android.serialchange.SerialChangeService object) {
    object.datastore = datastore.get();
    object.api = api.get();
    object.keyManager = keyManager.get();
    object.parser = parser.get();
    // The superclass fields are injected after the subclass's own four fields.
    supertype.injectMembers(object);
  }

}
