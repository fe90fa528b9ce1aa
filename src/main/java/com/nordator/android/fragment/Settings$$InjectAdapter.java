/*
 * Builds Settings fragments for the Dagger 1 object graph and injects their five fields. attach
 * resolves one binding per dependency by string key, plus a members binding for
 * NordatorNavFragment. getDependencies reports those six bindings so the graph can link and check
 * them, and get and injectMembers then copy values out of them. attach therefore has to run before
 * either of the last two.
 */
package com.nordator.android.fragment;

import com.nordator.android.analytics.AnalyticsManager;
import com.nordator.android.api.NordatorApiService;
import com.nordator.android.api.HeaderAndKeyManager;
import com.nordator.android.datastore.Datastore;
import com.nordator.android.logic.CpapSerialParser;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} for {@code Settings}'s injections.
 *
 * @see Settings
 */
public final class Settings$$InjectAdapter extends Binding<Settings> implements Provider<Settings>, MembersInjector<Settings> {
  private Binding<Datastore> datastore;
  private Binding<CpapSerialParser> serialParser;
  private Binding<AnalyticsManager> analyticsManager;
  private Binding<NordatorApiService> api;
  private Binding<HeaderAndKeyManager> keyManager;
  private Binding<NordatorNavFragment> supertype;

  public Settings$$InjectAdapter() {
    // The provide key and the members key name the same class; the false flag means no single
    // shared instance is kept.
    super("com.nordator.android.fragment.Settings", "members/com.nordator.android.fragment.Settings", false, Settings.class);
  }

  @Override
  public void attach(Linker linker) {
    datastore = (Binding<Datastore>) linker.requestBinding("com.nordator.android.datastore.Datastore", Settings.class, getClass().getClassLoader());
    serialParser = (Binding<CpapSerialParser>) linker.requestBinding("com.nordator.android.logic.CpapSerialParser", Settings.class, getClass().getClassLoader());
    analyticsManager = (Binding<AnalyticsManager>) linker.requestBinding("com.nordator.android.analytics.AnalyticsManager", Settings.class, getClass().getClassLoader());
    api = (Binding<NordatorApiService>) linker.requestBinding("com.nordator.android.api.NordatorApiService", Settings.class, getClass().getClassLoader());
    keyManager = (Binding<HeaderAndKeyManager>) linker.requestBinding("com.nordator.android.api.HeaderAndKeyManager", Settings.class, getClass().getClassLoader());
    // Looked up by members key with mustHaveInjections off, so a superclass without injected
    // fields is accepted; the library flag keeps it from being reported as unused.
    supertype = (Binding<NordatorNavFragment>) linker.requestBinding("members/com.nordator.android.fragment.NordatorNavFragment", Settings.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> injectables, Set<Binding<?>> dependencies) {
    dependencies.add(datastore);
    dependencies.add(serialParser);
    dependencies.add(analyticsManager);
    dependencies.add(api);
    dependencies.add(keyManager);
    dependencies.add(supertype);
  }

  @Override
  public Settings get() {
    Settings result = new Settings();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(Settings object) {
    // Subclass fields are set first and the NordatorNavFragment fields last; each get call asks
    // its binding for a value, which may be new or shared depending on how that type is bound.
    object.datastore = datastore.get();
    object.serialParser = serialParser.get();
    object.analyticsManager = analyticsManager.get();
    object.api = api.get();
    object.keyManager = keyManager.get();
    supertype.injectMembers(object);
  }
}
