/*
 * Dagger binding that builds QuestionnaireActivity instances and fills their injected fields. The
 * caller must run attach first: it looks up one binding per dependency by its string key.
 * getDependencies then reports those bindings so the graph can be checked and linked. get creates
 * the activity with its no-argument constructor and hands it to injectMembers. That method copies
 * a value from each binding into the matching field and then passes the same object on for
 * superclass injection.
 */
package com.nordator.android.activity;

import com.nordator.android.api.BasicAuthManager;
import com.nordator.android.api.NordatorApiService;
import com.nordator.android.api.HeaderAndKeyManager;
import com.nordator.android.datastore.Datastore;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A per-class Injector for QuestionnaireActivity.
 * THIS CODE WAS AUTOMATICALLY GENERATED. DO NOT MODIFY.
 */
public final class QuestionnaireActivity$$InjectAdapter extends Binding<QuestionnaireActivity> implements Provider<QuestionnaireActivity>, MembersInjector<QuestionnaireActivity> {
  /**
   * Each field holds the binding for one injected member and stays null until attach runs, so get
   * and injectMembers work only after linking.
   */
  private Binding<NordatorApiService> api;
  private Binding<BasicAuthManager> auth;
  private Binding<Datastore> datastore;
  private Binding<HeaderAndKeyManager> headerAndKeyManager;
  private Binding<NordatorActionbarActivity> supertype;

  /**
   * The first key is for providing instances and the members/ key for field injection alone; false
   * marks instances as non-singletons, so each get call builds a new activity.
   */
  public QuestionnaireActivity$$InjectAdapter() {
    super("com.nordator.android.activity.QuestionnaireActivity", "members/com.nordator.android.activity.QuestionnaireActivity", false, QuestionnaireActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependencies.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    api = (Binding<NordatorApiService>) linker.requestBinding("com.nordator.android.api.NordatorApiService", QuestionnaireActivity.class, getClass().getClassLoader());
    auth = (Binding<BasicAuthManager>) linker.requestBinding("com.nordator.android.api.BasicAuthManager", QuestionnaireActivity.class, getClass().getClassLoader());
    datastore = (Binding<Datastore>) linker.requestBinding("com.nordator.android.datastore.Datastore", QuestionnaireActivity.class, getClass().getClassLoader());
    headerAndKeyManager = (Binding<HeaderAndKeyManager>) linker.requestBinding("com.nordator.android.api.HeaderAndKeyManager", QuestionnaireActivity.class, getClass().getClassLoader());
    // The supertype is requested by the superclass's members/ key, so only
    // NordatorActionbarActivity's own fields are injected and no separate instance of it is built.
    supertype = (Binding<NordatorActionbarActivity>) linker.requestBinding("members/com.nordator.android.activity.NordatorActionbarActivity", QuestionnaireActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Returns the binding's dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five bindings count as members-injection dependencies and none as get dependencies,
    // since the activity itself comes from its no-argument constructor.
    injectMembersBindings.add(api);
    injectMembersBindings.add(auth);
    injectMembersBindings.add(datastore);
    injectMembersBindings.add(headerAndKeyManager);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a provided instance.
   */
  @Override
  public QuestionnaireActivity get() {
    QuestionnaireActivity result = new QuestionnaireActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * then those of its superclass.
   */
  @Override
  public void injectMembers(QuestionnaireActivity object) {
    object.api = api.get();
    object.auth = auth.get();
    object.datastore = datastore.get();
    object.headerAndKeyManager = headerAndKeyManager.get();
    // The same object is passed on, so one instance receives the fields of both class levels.
    supertype.injectMembers(object);
  }

}
