/*
 * Creates and injects Videos fragments for the Dagger 1 object graph. attach looks up bindings for
 * the api service, the key manager and the analytics manager, plus the NordatorNavFragment members
 * binding. getDependencies exposes those four to the graph, and get or injectMembers read from
 * them afterwards, so attach must come first.
 */
package com.nordator.android.fragment;

import com.nordator.android.analytics.AnalyticsManager;
import com.nordator.android.api.NordatorApiService;
import com.nordator.android.api.HeaderAndKeyManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} for {@code Videos}'s injections.
 *
 * @see Videos
 */
public final class Videos$$InjectAdapter extends Binding<Videos> implements Provider<Videos>, MembersInjector<Videos> {
  private Binding<NordatorApiService> api;
  private Binding<HeaderAndKeyManager> keyManager;
  private Binding<AnalyticsManager> analyticsManager;
  private Binding<NordatorNavFragment> supertype;

  public Videos$$InjectAdapter() {
    // Not a singleton binding: each get builds and injects a new Videos.
    super("com.nordator.android.fragment.Videos", "members/com.nordator.android.fragment.Videos", false, Videos.class);
  }

  @Override
  public void attach(Linker linker) {
    api = (Binding<NordatorApiService>) linker.requestBinding("com.nordator.android.api.NordatorApiService", Videos.class, getClass().getClassLoader());
    keyManager = (Binding<HeaderAndKeyManager>) linker.requestBinding("com.nordator.android.api.HeaderAndKeyManager", Videos.class, getClass().getClassLoader());
    analyticsManager = (Binding<AnalyticsManager>) linker.requestBinding("com.nordator.android.analytics.AnalyticsManager", Videos.class, getClass().getClassLoader());
    // Requested by members key only, so that NordatorNavFragment fields are injected into this
    // object.
    supertype = (Binding<NordatorNavFragment>) linker.requestBinding("members/com.nordator.android.fragment.NordatorNavFragment", Videos.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> injectables, Set<Binding<?>> dependencies) {
    // The injectables set is left untouched; only the four bindings used at injection time are
    // reported as dependencies.
    dependencies.add(api);
    dependencies.add(keyManager);
    dependencies.add(analyticsManager);
    dependencies.add(supertype);
  }

  @Override
  public Videos get() {
    // Uses the no-argument constructor, so Videos must keep one.
    Videos result = new Videos();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(Videos object) {
    // Own fields are assigned before the NordatorNavFragment members are injected into the same
    // object.
    object.api = api.get();
    object.keyManager = keyManager.get();
    object.analyticsManager = analyticsManager.get();
    supertype.injectMembers(object);
  }
}
