/*
 * Starts the crash reporter and the DBFlow database, then builds the Dagger object graph from
 * AppModule. getObjectGraph and inject give that graph to components such as BaseIntentService,
 * which injects its fields from it.
 */
package com.nordator.android;

import android.app.Application;

import com.bugsnag.android.Bugsnag;
import com.nordator.android.dagger.AppModule;
import com.nordator.android.dagger.IObjectGraph;
import com.raizlabs.android.dbflow.config.FlowManager;

import dagger.ObjectGraph;

public class MainApplication extends Application implements IObjectGraph {

	private ObjectGraph objectGraph;

	@Override
	public void onCreate() {
		super.onCreate();
		// the API key and endpoints come from the manifest's meta-data
		Bugsnag.init(this);
		FlowManager.init(this);
		objectGraph = ObjectGraph.create(new AppModule(this));
		// Fills the application's own @Inject fields. Android runs this onCreate before any
		// activity or service is created, so the graph exists before a component calls inject.
		objectGraph.inject(this);
	}

	@Override
	public ObjectGraph getObjectGraph() {
		return objectGraph;
	}

	public void inject(Object o) {
		objectGraph.inject(o);
	}
}
