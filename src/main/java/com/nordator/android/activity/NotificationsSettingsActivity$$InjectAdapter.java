/*
 * Builds NotificationsSettingsActivity instances for the Dagger 1 object graph and fills their
 * injected fields. attach() looks up bindings for Datastore and CpapSerialParser, plus a
 * members-only binding for the NordatorActionbarActivity superclass. getDependencies() reports
 * them so the linker resolves them. get() constructs and then calls injectMembers(), which needs
 * attach() to have run first.
 */
package com.nordator.android.activity;

import com.nordator.android.datastore.Datastore;
import com.nordator.android.logic.CpapSerialParser;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class NotificationsSettingsActivity$$InjectAdapter extends Binding<NotificationsSettingsActivity> implements Provider<NotificationsSettingsActivity>, MembersInjector<NotificationsSettingsActivity> {
  private Binding<Datastore> datastore;
  private Binding<CpapSerialParser> cpapSerialParser;
  private Binding<NordatorActionbarActivity> supertype;

  public NotificationsSettingsActivity$$InjectAdapter() {
    // The provide key is the class name and the members key is the same name with the "members/"
    // prefix; false means each get() returns a new instance.
    super("com.nordator.android.activity.NotificationsSettingsActivity", "members/com.nordator.android.activity.NotificationsSettingsActivity", false, NotificationsSettingsActivity.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    datastore = (Binding<Datastore>) linker.requestBinding("com.nordator.android.datastore.Datastore", NotificationsSettingsActivity.class, getClass().getClassLoader());
    cpapSerialParser = (Binding<CpapSerialParser>) linker.requestBinding("com.nordator.android.logic.CpapSerialParser", NotificationsSettingsActivity.class, getClass().getClassLoader());
    // The "members/" key requests only field injection for the superclass, not construction.
    supertype = (Binding<NordatorActionbarActivity>) linker.requestBinding("members/com.nordator.android.activity.NordatorActionbarActivity", NotificationsSettingsActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All bindings go into injectMembersBindings since they only set fields; the no-argument
    // constructor needs nothing from getBindings.
    injectMembersBindings.add(datastore);
    injectMembersBindings.add(cpapSerialParser);
    injectMembersBindings.add(supertype);
  }

  @Override public NotificationsSettingsActivity get() {
    NotificationsSettingsActivity result = new NotificationsSettingsActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(NotificationsSettingsActivity object) {
    object.datastore = datastore.get();
    object.cpapSerialParser = cpapSerialParser.get();
    // Superclass fields are set after this class's two fields.
    supertype.injectMembers(object);
  }

}
