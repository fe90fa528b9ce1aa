/*
 * Dagger binding that creates NotificationHubRegistrationService instances and fills their four
 * injected fields. attach must run first: it asks the Linker for the API service, auth manager,
 * datastore and key manager bindings, keyed by fully qualified class name. getDependencies reports
 * those four as member-injection dependencies so the graph can link them. get builds a service
 * with the no-argument constructor and injects it, and injectMembers copies each binding's value
 * into the matching package-private field.
 */
package com.nordator.android.notification;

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
 * Binding for NotificationHubRegistrationService.
 */
public final class NotificationHubRegistrationService$$InjectAdapter
        extends Binding<NotificationHubRegistrationService> implements Provider<NotificationHubRegistrationService>, MembersInjector<NotificationHubRegistrationService> {
    private Binding<NordatorApiService> api;
    private Binding<BasicAuthManager> auth;
    private Binding<Datastore> datastore;
    private Binding<HeaderAndKeyManager> keyManager;

    public NotificationHubRegistrationService$$InjectAdapter() {
        // Passes the provider key, the members-injection key, false because the binding is not a
        // singleton, and the class to name in errors.
        super("com.nordator.android.notification.NotificationHubRegistrationService", "members/com.nordator.android.notification.NotificationHubRegistrationService", false, NotificationHubRegistrationService.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // Each key string must match the key under which that type is bound in the graph.
        api = (Binding<NordatorApiService>) linker.requestBinding("com.nordator.android.api.NordatorApiService", NotificationHubRegistrationService.class, getClass().getClassLoader());
        auth = (Binding<BasicAuthManager>) linker.requestBinding("com.nordator.android.api.BasicAuthManager", NotificationHubRegistrationService.class, getClass().getClassLoader());
        datastore = (Binding<Datastore>) linker.requestBinding("com.nordator.android.datastore.Datastore", NotificationHubRegistrationService.class, getClass().getClassLoader());
        keyManager = (Binding<HeaderAndKeyManager>) linker.requestBinding("com.nordator.android.api.HeaderAndKeyManager", NotificationHubRegistrationService.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(api);
        injectMembersBindings.add(auth);
        injectMembersBindings.add(datastore);
        injectMembersBindings.add(keyManager);
    }

    @Override
    public NotificationHubRegistrationService get() {
        NotificationHubRegistrationService result = new NotificationHubRegistrationService();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(NotificationHubRegistrationService object) {
        // get() is called on each injection, so whether instances are shared depends on how each
        // binding was declared.
        object.api = api.get();
        object.auth = auth.get();
        object.datastore = datastore.get();
        object.keyManager = keyManager.get();
    }
}
