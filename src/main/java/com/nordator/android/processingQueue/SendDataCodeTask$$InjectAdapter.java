package com.nordator.android.processingQueue;

import com.nordator.android.api.BasicAuthManager;
import com.nordator.android.api.NordatorApiService;
import com.nordator.android.api.HeaderAndKeyManager;
import com.nordator.android.datastore.Datastore;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding representing MembersInjector<com.nordator.android.processingQueue.SendDataCodeTask>. Note
 * that this implementation does not fully adhere to the semantics of
 * {@link MembersInjector#injectMembers} - it does not return the same instance of {@code type}
 * that was passed into the method. It should not be used outside of Dagger, or unless you know
 * what you're doing.
 */
public final class SendDataCodeTask$$InjectAdapter extends Binding<SendDataCodeTask> implements MembersInjector<SendDataCodeTask> {
	private Binding<NordatorApiService> apiService;
	private Binding<Datastore> datastore;
	private Binding<HeaderAndKeyManager> keyManager;
	private Binding<BasicAuthManager> auth;
	private Binding<DataCodeTaskQueue> commandQueue;

	/**
	 * A null provide key means Dagger can only inject members into existing tasks, never construct
	 * them. NOT_SINGLETON because every task is a separate instance.
	 */
	public SendDataCodeTask$$InjectAdapter() {
		super(null, "members/com.nordator.android.processingQueue.SendDataCodeTask", NOT_SINGLETON, SendDataCodeTask.class);
	}

	/**
	 * Requests the bindings for the injected members from the linker.
	 */
	@SuppressWarnings("unchecked")
	@Override public void attach(Linker linker) {
		// Bindings are looked up by fully qualified class name. Moving or renaming any injected
		// type means changing these strings to match.
		apiService = (Binding<NordatorApiService>) linker.requestBinding("com.nordator.android.api.NordatorApiService", SendDataCodeTask.class, getClass().getClassLoader());
		datastore = (Binding<Datastore>) linker.requestBinding("com.nordator.android.datastore.Datastore", SendDataCodeTask.class, getClass().getClassLoader());
		keyManager = (Binding<HeaderAndKeyManager>) linker.requestBinding("com.nordator.android.api.HeaderAndKeyManager", SendDataCodeTask.class, getClass().getClassLoader());
		auth = (Binding<BasicAuthManager>) linker.requestBinding("com.nordator.android.api.BasicAuthManager", SendDataCodeTask.class, getClass().getClassLoader());
		commandQueue = (Binding<DataCodeTaskQueue>) linker.requestBinding("com.nordator.android.processingQueue.DataCodeTaskQueue", SendDataCodeTask.class, getClass().getClassLoader());
	}

	/**
	 * Adds the bindings of the injected members to the members-injection dependencies.
	 */
	@Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// All five go to members-injection dependencies because they are field injections, not
		// constructor parameters.
		injectMembersBindings.add(apiService);
		injectMembersBindings.add(datastore);
		injectMembersBindings.add(keyManager);
		injectMembersBindings.add(auth);
		injectMembersBindings.add(commandQueue);
	}

	/**
	 * Called for each task instance. It overwrites all five fields, whose names must match the
	 * non-private fields of SendDataCodeTask.
	 */
	@Override public void injectMembers(SendDataCodeTask object) {
		object.apiService = apiService.get();
		object.datastore = datastore.get();
		object.keyManager = keyManager.get();
		object.auth = auth.get();
		object.commandQueue = commandQueue.get();
	}
}
