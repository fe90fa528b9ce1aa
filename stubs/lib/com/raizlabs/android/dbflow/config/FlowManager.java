// Stand-in for DBFlow's FlowManager: the one init call and the adapter look-up.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.RetrievalAdapter;

public final class FlowManager {
    private static volatile Context context;
    private static volatile DatabaseHolder holder;

    /**
     * Registers the app's tables and view (AppDatabaseAppDatabase$Database); the database file is
     * opened and created on first use. Call once from Application.onCreate.
     */
    public static void init(Context context) {
        FlowManager.context = context.getApplicationContext();
        DatabaseHolder databaseHolder = new DatabaseHolder();
        new AppDatabaseAppDatabase$Database(databaseHolder);
        holder = databaseHolder;
    }

    public static Context getContext() {
        return context;
    }

    @SuppressWarnings("unchecked")
    public static <A extends RetrievalAdapter<?>> A getAdapter(Class<?> table) {
        return (A) holder.adapters.get(table);
    }
}
