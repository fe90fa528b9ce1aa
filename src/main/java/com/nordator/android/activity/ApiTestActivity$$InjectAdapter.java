/*
 * Builds and fills ApiTestActivity for Dagger's object graph. attach resolves the three bindings
 * through the Linker, getDependencies reports them for graph checks, and get or injectMembers copy
 * the bound values into the activity's fields. attach has to run before injectMembers, because the
 * binding fields stay null until then.
 */
package com.nordator.android.activity;

import com.nordator.android.api.NordatorApiService;
import com.nordator.android.api.HeaderAndKeyManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ApiTestActivity$$InjectAdapter extends Binding<ApiTestActivity>
    implements Provider<ApiTestActivity>, MembersInjector<ApiTestActivity>
{
  private Binding<NordatorApiService> api;
  private Binding<HeaderAndKeyManager> keyManager;
  private Binding<NordatorFragmentActivity> supertype;

  public ApiTestActivity$$InjectAdapter() {
    // Passing false marks the binding as not a singleton, so each get call constructs a fresh
    // activity. The second key is the one used for field-only injection.
    super("com.nordator.android.activity.ApiTestActivity", "members/com.nordator.android.activity.ApiTestActivity", false, ApiTestActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    api = (Binding<NordatorApiService>)linker.requestBinding("com.nordator.android.api.NordatorApiService", ApiTestActivity.class, getClass().getClassLoader());
    keyManager = (Binding<HeaderAndKeyManager>)linker.requestBinding("com.nordator.android.api.HeaderAndKeyManager", ApiTestActivity.class, getClass().getClassLoader());
    // The supertype is requested by its members key, so NordatorFragmentActivity's own fields are
    // injected into the same object.
    supertype = (Binding<NordatorFragmentActivity>)linker.requestBinding("members/com.nordator.android.activity.NordatorFragmentActivity", ApiTestActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(api);
    injectMembersBindings.add(keyManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ApiTestActivity get() {
    ApiTestActivity result = new ApiTestActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ApiTestActivity object) {
    object.api = api.get();
    object.keyManager = keyManager.get();
    supertype.injectMembers(object);
  }

}
