// Stand-in for DBFlow's BaseModel: a row that writes itself through its table's adapter.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

public class BaseModel implements Model {

    public enum Action {
        INSERT, UPDATE, DELETE
    }

    /**
     * Returns the row id.
     */
    public long insert() {
        ModelAdapter<BaseModel> adapter = FlowManager.getAdapter(getClass());
        return adapter.createSingleModelSaver().insert(adapter, this, adapter.getWritableDatabase());
    }

    /**
     * True when a row with this model's key was changed.
     */
    public boolean update() {
        ModelAdapter<BaseModel> adapter = FlowManager.getAdapter(getClass());
        return adapter.createSingleModelSaver().update(adapter, this, adapter.getWritableDatabase());
    }
}
