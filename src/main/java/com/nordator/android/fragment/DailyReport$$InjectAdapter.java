/*
 * Dagger 1 binding for DailyReport. attach looks up the datastore, serial parser and
 * superclass-members bindings, and getDependencies lists them for linking. get builds a new
 * fragment, and injectMembers sets the two fields before handing the same object to the
 * NordatorNavFragment members binding.
 */
package com.nordator.android.fragment;

import com.nordator.android.datastore.Datastore;
import com.nordator.android.logic.CpapSerialParser;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class DailyReport$$InjectAdapter extends Binding<DailyReport> implements Provider<DailyReport>, MembersInjector<DailyReport> {
  private Binding<Datastore> datastore;
  private Binding<CpapSerialParser> serialParser;
  private Binding<NordatorNavFragment> supertype;

  public DailyReport$$InjectAdapter() {
    // Not a singleton, so each get call yields a fresh fragment; the members key lets other
    // bindings inject an instance that already exists.
    super("com.nordator.android.fragment.DailyReport", "members/com.nordator.android.fragment.DailyReport", false, DailyReport.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    datastore = (Binding<Datastore>) linker.requestBinding("com.nordator.android.datastore.Datastore", DailyReport.class, getClass().getClassLoader());
    serialParser = (Binding<CpapSerialParser>) linker.requestBinding("com.nordator.android.logic.CpapSerialParser", DailyReport.class, getClass().getClassLoader());
    // Requested by members key so NordatorNavFragment's own injections also run.
    supertype = (Binding<NordatorNavFragment>) linker.requestBinding("members/com.nordator.android.fragment.NordatorNavFragment", DailyReport.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(datastore);
    injectMembersBindings.add(serialParser);
    injectMembersBindings.add(supertype);
  }

  @Override
  public DailyReport get() {
    DailyReport result = new DailyReport();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DailyReport object) {
    object.datastore = datastore.get();
    object.serialParser = serialParser.get();
    // Runs after this class's own fields are set, so the superclass chain fills the fields
    // declared higher up.
    supertype.injectMembers(object);
  }
}
