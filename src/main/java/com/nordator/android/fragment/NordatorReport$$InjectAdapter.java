/*
 * Fills the injected fields of any concrete NordatorReport subclass. attach resolves the serial
 * parser, datastore and NordatorNavFragment members bindings, and getDependencies exposes them for
 * linking. injectMembers assigns the two fields and then passes the object on to the superclass
 * binding.
 */
package com.nordator.android.fragment;

import com.nordator.android.datastore.Datastore;
import com.nordator.android.logic.CpapSerialParser;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Members injector only, with no Provider, because NordatorReport is abstract and cannot be
 * constructed.
 */
public final class NordatorReport$$InjectAdapter extends Binding<NordatorReport> implements MembersInjector<NordatorReport> {
  private Binding<CpapSerialParser> serialParser;
  private Binding<Datastore> datastore;
  private Binding<NordatorNavFragment> supertype;

  public NordatorReport$$InjectAdapter() {
    // A null provide key registers no way to construct the type; only the members key is bound.
    super(null, "members/com.nordator.android.fragment.NordatorReport", false, NordatorReport.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    serialParser = (Binding<CpapSerialParser>) linker.requestBinding("com.nordator.android.logic.CpapSerialParser", NordatorReport.class, getClass().getClassLoader());
    datastore = (Binding<Datastore>) linker.requestBinding("com.nordator.android.datastore.Datastore", NordatorReport.class, getClass().getClassLoader());
    // The false and true arguments mean NordatorNavFragment itself need not declare injections,
    // and its binding may come from a library module.
    supertype = (Binding<NordatorNavFragment>) linker.requestBinding("members/com.nordator.android.fragment.NordatorNavFragment", NordatorReport.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(serialParser);
    injectMembersBindings.add(datastore);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(NordatorReport object) {
    object.serialParser = serialParser.get();
    object.datastore = datastore.get();
    supertype.injectMembers(object);
  }
}
