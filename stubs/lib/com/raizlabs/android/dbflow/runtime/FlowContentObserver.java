// Stand-in for DBFlow's FlowContentObserver: in-process listeners told of each insert, update and delete.
package com.raizlabs.android.dbflow.runtime;

import android.content.Context;

import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class FlowContentObserver {
    private static final CopyOnWriteArrayList<FlowContentObserver> registered = new CopyOnWriteArrayList<>();

    private final Set<Class<?>> tables = new CopyOnWriteArraySet<>();
    private final List<OnModelStateChangedListener> listeners = new CopyOnWriteArrayList<>();

    public interface OnModelStateChangedListener {
        void onModelStateChanged(Class<?> table, BaseModel.Action action, SQLOperator[] primaryKeyValues);
    }

    /**
     * Changes are delivered within this process, so the authority is not needed.
     */
    public FlowContentObserver(String contentAuthority) {
    }

    public void addModelChangeListener(OnModelStateChangedListener listener) {
        listeners.add(listener);
    }

    public void registerForContentChanges(Context context, Class<?> table) {
        tables.add(table);
        registered.addIfAbsent(this);
    }

    public void unregisterForContentChanges(Context context) {
        registered.remove(this);
        tables.clear();
    }

    /**
     * Called by the runtime on the writing thread after a change to the table.
     */
    public static void notifyModelChanged(Class<?> table, BaseModel.Action action) {
        for (FlowContentObserver observer : registered) {
            if (observer.tables.contains(table)) {
                for (OnModelStateChangedListener listener : observer.listeners) {
                    listener.onModelStateChanged(table, action, new SQLOperator[0]);
                }
            }
        }
    }
}
