/*
 * Provides Dagger dependency injection for LoginActivity: attach resolves one binding per injected
 * field plus a members-only binding for the parent class, getDependencies reports all of them, and
 * get or injectMembers use them to fill an activity. attach must run before get or injectMembers,
 * because every binding field stays null until then. injectMembers assigns LoginActivity's own six
 * fields first and then hands the same object to the parent binding.
 */
package com.nordator.android.activity;

import com.nordator.android.analytics.AnalyticsManager;
import com.nordator.android.api.BasicAuthManager;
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
 * A binding for class com.nordator.android.activity.LoginActivity
 */
public final class LoginActivity$$InjectAdapter extends Binding<LoginActivity> implements Provider<LoginActivity>, MembersInjector<LoginActivity> {

	/**
	 * These hold the resolved bindings. They are set only in attach and read each time
	 * injectMembers runs.
	 */
	private Binding<NordatorApiService> api;
	private Binding<CpapSerialParser> validator;
	private Binding<Datastore> datastore;
	private Binding<HeaderAndKeyManager> keyManager;
	private Binding<BasicAuthManager> auth;
	private Binding<AnalyticsManager> analyticsManager;
	private Binding<NordatorFragmentActivity> supertype;
	
	public LoginActivity$$InjectAdapter() {
		// The first key is used to provide instances and the second to inject members. The false
		// argument marks the binding as not a singleton, so each get builds a new activity.
		super("com.nordator.android.activity.LoginActivity", "members/com.nordator.android.activity.LoginActivity", false, LoginActivity.class);
	}
	
	@Override
	public void attach(Linker linker) {
		// Each request names the bound type by its key string and passes LoginActivity as the
		// class that needs it, together with this adapter's class loader.
		api = (Binding<NordatorApiService>) linker.requestBinding("com.nordator.android.api.NordatorApiService", LoginActivity.class, getClass().getClassLoader());
		validator = (Binding<CpapSerialParser>) linker.requestBinding("com.nordator.android.logic.CpapSerialParser", LoginActivity.class, getClass().getClassLoader());
		datastore = (Binding<Datastore>) linker.requestBinding("com.nordator.android.datastore.Datastore", LoginActivity.class, getClass().getClassLoader());
		keyManager = (Binding<HeaderAndKeyManager>) linker.requestBinding("com.nordator.android.api.HeaderAndKeyManager", LoginActivity.class, getClass().getClassLoader());
		auth = (Binding<BasicAuthManager>) linker.requestBinding("com.nordator.android.api.BasicAuthManager", LoginActivity.class, getClass().getClassLoader());
		analyticsManager = (Binding<AnalyticsManager>) linker.requestBinding("com.nordator.android.analytics.AnalyticsManager", LoginActivity.class, getClass().getClassLoader());
		// The parent is requested by its members key, so only the fields declared on
		// NordatorFragmentActivity are filled through it.
		supertype = (Binding<NordatorFragmentActivity>) linker.requestBinding("members/com.nordator.android.activity.NordatorFragmentActivity", LoginActivity.class, getClass().getClassLoader(), false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// All seven bindings go into the members set and none into getBindings, because they are
		// used only to fill fields and never to construct the object.
		injectMembersBindings.add(api);
		injectMembersBindings.add(validator);
		injectMembersBindings.add(datastore);
		injectMembersBindings.add(keyManager);
		injectMembersBindings.add(auth);
		injectMembersBindings.add(analyticsManager);
		injectMembersBindings.add(supertype);
	}

	@Override
	public LoginActivity get() {
		// LoginActivity is built with its no-argument constructor and is filled right away, so
		// callers of get never receive an empty instance.
		LoginActivity result = new LoginActivity();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(LoginActivity object) {
		// Each get call asks the linked binding for a value at injection time.
		object.api = api.get();
		object.validator = validator.get();
		object.datastore = datastore.get();
		object.keyManager = keyManager.get();
		object.auth = auth.get();
		object.analyticsManager = analyticsManager.get();
		// The parent's fields are filled after this class's own fields, on the same object.
		supertype.injectMembers(object);
	}

}
