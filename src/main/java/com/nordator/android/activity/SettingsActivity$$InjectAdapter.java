package com.nordator.android.activity;

import com.nordator.android.datastore.Datastore;
import com.nordator.android.logic.CpapSerialParser;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A per-class Injector for SettingsActivity.
 * THIS CODE WAS AUTOMATICALLY GENERATED. DO NOT MODIFY.
 */
public final class SettingsActivity$$InjectAdapter extends Binding<SettingsActivity> implements Provider<SettingsActivity>, MembersInjector<SettingsActivity> {
  /**
   * Linked in attach() and filled in injectMembers(), before the superclass members.
   */
  private Binding<Datastore> datastore;
  private Binding<CpapSerialParser> serialParser;
  private Binding<NordatorActionbarActivity> supertype;

  public SettingsActivity$$InjectAdapter() {
    // Provide key, members key, not a singleton, required by SettingsActivity.
    super("com.nordator.android.activity.SettingsActivity", "members/com.nordator.android.activity.SettingsActivity", false, SettingsActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependencies.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    datastore = (Binding<Datastore>) linker.requestBinding("com.nordator.android.datastore.Datastore", SettingsActivity.class, getClass().getClassLoader());
    serialParser = (Binding<CpapSerialParser>) linker.requestBinding("com.nordator.android.logic.CpapSerialParser", SettingsActivity.class, getClass().getClassLoader());
    // The "members/" key requests only the superclass's field injection, not a way to construct
    // it.
    supertype = (Binding<NordatorActionbarActivity>) linker.requestBinding("members/com.nordator.android.activity.NordatorActionbarActivity", SettingsActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Returns the binding's dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both fields and the superclass are members-injection dependencies. getBindings stays empty
    // because the constructor takes no arguments.
    injectMembersBindings.add(datastore);
    injectMembersBindings.add(serialParser);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a provided instance.
   */
  @Override
  public SettingsActivity get() {
    SettingsActivity result = new SettingsActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * then those of its superclass.
   */
  @Override
  public void injectMembers(SettingsActivity object) {
    // Subclass fields are set first, then supertype.injectMembers fills the inherited ones.
    object.datastore = datastore.get();
    object.serialParser = serialParser.get();
    supertype.injectMembers(object);
  }

}
