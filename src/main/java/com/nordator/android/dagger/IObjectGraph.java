package com.nordator.android.dagger;

import dagger.ObjectGraph;

/**
 * Implemented by the application context so that {@link Injector} can reach the object graph
 */
public interface IObjectGraph  {
	/**
	 * Injector casts the application context to this type to get the graph.
	 */
	public ObjectGraph getObjectGraph();
}
