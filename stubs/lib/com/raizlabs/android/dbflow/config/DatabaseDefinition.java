// Stand-in for DBFlow's DatabaseDefinition: keeps the adapters and opens the SQLite file they describe.
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.ModelViewAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public abstract class DatabaseDefinition {
    private final List<ModelAdapter<?>> modelAdapters = new ArrayList<>();
    private final List<ModelViewAdapter<?>> modelViewAdapters = new ArrayList<>();
    private DatabaseWrapper database;

    protected void addModelAdapter(ModelAdapter<?> adapter, DatabaseHolder holder) {
        modelAdapters.add(adapter);
        holder.adapters.put(adapter.getModelClass(), adapter);
    }

    protected void addModelViewAdapter(ModelViewAdapter<?> adapter, DatabaseHolder holder) {
        modelViewAdapters.add(adapter);
        holder.adapters.put(adapter.getModelClass(), adapter);
    }

    public abstract Class<?> getAssociatedDatabaseClassFile();

    public abstract boolean isForeignKeysSupported();

    public abstract boolean areConsistencyChecksEnabled();

    public abstract boolean backupEnabled();

    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (database == null) {
            database = new DatabaseWrapper(new SQLiteOpenHelper(FlowManager.getContext(), getDatabaseName() + ".db", null, getDatabaseVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    create(db);
                }

                // No migrations exist: tables new in this version are created, views are rebuilt,
                // existing tables keep their columns.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    for (ModelViewAdapter<?> view : modelViewAdapters) {
                        db.execSQL("DROP VIEW IF EXISTS " + view.getTableName());
                    }
                    create(db);
                }
            }.getWritableDatabase());
        }
        return database;
    }

    private void create(SQLiteDatabase db) {
        for (ModelAdapter<?> table : modelAdapters) {
            db.execSQL(table.getCreationQuery());
        }
        // Views last: they read the tables.
        for (ModelViewAdapter<?> view : modelViewAdapters) {
            db.execSQL("CREATE VIEW IF NOT EXISTS " + view.getTableName() + " AS " + view.getCreationQuery());
        }
    }
}
