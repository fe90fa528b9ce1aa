/*
 * Sends field injection to the object graph held by the application context. That context must
 * implement IObjectGraph, or the cast throws ClassCastException.
 */
package com.nordator.android.dagger;

import android.content.Context;

/**
 * Provides a mechanism for injecting fields on objects and {@link Context}
 */
public class Injector {

	public static void inject(Object target, Context context) {
		
		((IObjectGraph) context.getApplicationContext()).getObjectGraph().inject(target);
	}
	
	public static void inject(Context context) {

		((IObjectGraph) context.getApplicationContext()).getObjectGraph().inject(context);
	}

    private Context mContext;

    /**
     * Any Context works here, since only its application context is used.
     */
    public Injector(Context context) {
        mContext = context;
    }

    public void inject(Object object){
        ((IObjectGraph)mContext.getApplicationContext()).getObjectGraph().inject(object);
    }

}
