/*
 * Builds and fills ChangeCpapActivity for Dagger. attach looks up the Datastore, serial parser and
 * supertype bindings through the Linker, getDependencies reports them for graph checks, and get or
 * injectMembers copy the bound values into the activity. injectMembers relies on attach having run
 * first, because the binding fields start out null.
 */
package com.nordator.android.activity;

import com.nordator.android.datastore.Datastore;
import com.nordator.android.logic.CpapSerialParser;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ChangeCpapActivity$$InjectAdapter extends Binding<ChangeCpapActivity>
    implements Provider<ChangeCpapActivity>, MembersInjector<ChangeCpapActivity>
{
  private Binding<Datastore> datastore;
  private Binding<CpapSerialParser> parser;
  private Binding<NordatorActionbarActivity> supertype;

  public ChangeCpapActivity$$InjectAdapter() {
    // Passing false marks the binding as not a singleton, so each get call constructs a new
    // activity.
    super("com.nordator.android.activity.ChangeCpapActivity", "members/com.nordator.android.activity.ChangeCpapActivity", false, ChangeCpapActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    datastore = (Binding<Datastore>)linker.requestBinding("com.nordator.android.datastore.Datastore", ChangeCpapActivity.class, getClass().getClassLoader());
    parser = (Binding<CpapSerialParser>)linker.requestBinding("com.nordator.android.logic.CpapSerialParser", ChangeCpapActivity.class, getClass().getClassLoader());
    supertype = (Binding<NordatorActionbarActivity>)linker.requestBinding("members/com.nordator.android.activity.NordatorActionbarActivity", ChangeCpapActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(datastore);
    injectMembersBindings.add(parser);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ChangeCpapActivity get() {
    ChangeCpapActivity result = new ChangeCpapActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ChangeCpapActivity object) {
    object.datastore = datastore.get();
    object.parser = parser.get();
    // Delegating to the supertype binding last lets NordatorActionbarActivity inject whatever
    // fields it declares on the same object.
    supertype.injectMembers(object);
  }

}
