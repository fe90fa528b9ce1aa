// Stand-in for DBFlow's ModelSaver: runs a table adapter's insert and update statements.
package com.raizlabs.android.dbflow.sql.saveable;

import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.runtime.FlowContentObserver;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class ModelSaver<T> {

    /**
     * Runs getInsertStatementQuery and hands the new row id to updateAutoIncrement.
     */
    public long insert(ModelAdapter<T> adapter, T model, DatabaseWrapper wrapper) {
        SQLiteStatement statement = wrapper.getDatabase().compileStatement(adapter.getInsertStatementQuery());
        try {
            adapter.bindToInsertStatement(new DatabaseStatement(statement), model, 0);
            long id = statement.executeInsert();
            adapter.updateAutoIncrement(model, id);
            // Listeners run here, synchronously on the inserting thread, unlike DBFlow's default
            // notifier, which reports changes through ContentResolver content URIs.
            FlowContentObserver.notifyModelChanged(adapter.getModelClass(), BaseModel.Action.INSERT);
            return id;
        } finally {
            statement.close();
        }
    }

    public boolean update(ModelAdapter<T> adapter, T model, DatabaseWrapper wrapper) {
        SQLiteStatement statement = wrapper.getDatabase().compileStatement(adapter.getUpdateStatementQuery());
        try {
            adapter.bindToUpdateStatement(new DatabaseStatement(statement), model);
            boolean updated = statement.executeUpdateDelete() > 0;
            if (updated) {
                FlowContentObserver.notifyModelChanged(adapter.getModelClass(), BaseModel.Action.UPDATE);
            }
            return updated;
        } finally {
            statement.close();
        }
    }
}
