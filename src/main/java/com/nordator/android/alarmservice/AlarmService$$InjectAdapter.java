/*
 * Dagger binding that builds AlarmService and fills its injected fields. attach must run first: it
 * asks the linker for one binding per injected field plus the members binding of BaseService, and
 * getDependencies reports all seven so the graph can be checked and linked. get constructs a
 * service with its no-argument constructor and then runs injectMembers. injectMembers copies each
 * binding's instance into the matching field and finally lets the BaseService binding inject the
 * inherited members.
 */
package com.nordator.android.alarmservice;

import com.nordator.android.analytics.AnalyticsManager;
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
 * A {@code Binding<AlarmService>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the AlarmService class members
 * <li>Implementing Provider<AlarmService> to be used for lazy loading
 * </ul>
 */
public final class AlarmService$$InjectAdapter extends Binding<AlarmService> implements Provider<AlarmService>, MembersInjector<AlarmService> {
  /**
   * Resolved in attach and null until then, so calling get or injectMembers before attach throws a
   * NullPointerException.
   */
  private Binding<DataCodeTaskQueue> commandQueue;
  private Binding<Datastore> datastore;
  private Binding<CpapSerialParser> parser;
  private Binding<AnalyticsManager> analyticsManager;
  private Binding<NordatorApiService> apiService;
  private Binding<HeaderAndKeyManager> keyManager;
  private Binding<BaseService> supertype;

  public AlarmService$$InjectAdapter() {
    // Registers under both the provision key and the "members/" key of AlarmService, not as a
    // singleton, so each get builds a new instance.
    super("com.nordator.android.alarmservice.AlarmService", "members/com.nordator.android.alarmservice.AlarmService", false, AlarmService.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    commandQueue = (Binding<DataCodeTaskQueue>) linker.requestBinding("com.nordator.android.processingQueue.DataCodeTaskQueue", AlarmService.class, getClass().getClassLoader());
    datastore = (Binding<Datastore>) linker.requestBinding("com.nordator.android.datastore.Datastore", AlarmService.class, getClass().getClassLoader());
    parser = (Binding<CpapSerialParser>) linker.requestBinding("com.nordator.android.logic.CpapSerialParser", AlarmService.class, getClass().getClassLoader());
    analyticsManager = (Binding<AnalyticsManager>) linker.requestBinding("com.nordator.android.analytics.AnalyticsManager", AlarmService.class, getClass().getClassLoader());
    apiService = (Binding<NordatorApiService>) linker.requestBinding("com.nordator.android.api.NordatorApiService", AlarmService.class, getClass().getClassLoader());
    keyManager = (Binding<HeaderAndKeyManager>) linker.requestBinding("com.nordator.android.api.HeaderAndKeyManager", AlarmService.class, getClass().getClassLoader());
    // The members-only key of BaseService requests field injection for the superclass, not a way
    // to construct it.
    supertype = (Binding<BaseService>) linker.requestBinding("members/com.nordator.android.alarmservice.BaseService", AlarmService.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to collect dependencies for bindings/providers.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All seven go to the members-injection set and none to the get set, since construction needs
    // no injected arguments.
    injectMembersBindings.add(commandQueue);
    injectMembersBindings.add(datastore);
    injectMembersBindings.add(parser);
    injectMembersBindings.add(analyticsManager);
    injectMembersBindings.add(apiService);
    injectMembersBindings.add(keyManager);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the fully injected {@link AlarmService} instance.
   */
  @Override
  public AlarmService get() {
    AlarmService result = new AlarmService();
    // Fields are set before the instance is returned, so callers never see them unset.
    injectMembers(result);
    return result;
  }

  /**
   * Injects the {@code @Inject} annotated fields
   * in the given {@link AlarmService} instance.
   */
  @Override
  public void injectMembers(AlarmService object) {
    object.commandQueue = commandQueue.get();
    object.datastore = datastore.get();
    object.parser = parser.get();
    object.analyticsManager = analyticsManager.get();
    object.apiService = apiService.get();
    object.keyManager = keyManager.get();
    // Superclass members are injected last, after this class's own fields.
    supertype.injectMembers(object);
  }
}
