// Stand-in for DBFlow's ModelViewAdapter: a view, created from its SELECT.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;

public abstract class ModelViewAdapter<T> extends RetrievalAdapter<T> {
    public ModelViewAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    /**
     * The SELECT the view is made of.
     */
    public abstract String getCreationQuery();

    public abstract String getViewName();

    @Override
    public String getTableName() {
        return QueryBuilder.quoteIfNeeded(getViewName());
    }
}
