// Stand-in for DBFlow's Where: renders a statement and runs it with its values bound as parameters.
package com.raizlabs.android.dbflow.sql.language;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.runtime.FlowContentObserver;
import com.raizlabs.android.dbflow.sql.Query;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.RetrievalAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class Where<T> implements Query {
    private final String statement;
    private final Class<T> table;
    final List<SQLOperator> conditions = new ArrayList<>();
    private String orderBy;
    private int limit = -1;

    Where(String statement, Class<T> table) {
        this.statement = statement;
        this.table = table;
    }

    public Where<T> and(SQLOperator condition) {
        conditions.add(condition);
        return this;
    }

    public Where<T> orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public Where<T> limit(int count) {
        limit = count;
        return this;
    }

    /**
     * The SQL with its values as literals; it is the body of the DailyStatsAverages view.
     */
    @Override
    public String getQuery() {
        return render(statement, null);
    }

    /**
     * Clauses come out in SQL order whatever order they were added in; the table name is looked up
     * here, not when the query is built.
     */
    private String render(String statement, List<String> args) {
        StringBuilder query = new StringBuilder(statement).append(" FROM ")
                .append(FlowManager.<RetrievalAdapter<T>>getAdapter(table).getTableName());
        for (int i = 0; i < conditions.size(); i++) {
            query.append(i == 0 ? " WHERE " : " AND ");
            conditions.get(i).appendConditionToQuery(query, args);
        }
        if (orderBy != null) {
            query.append(" ORDER BY ").append(orderBy);
        }
        if (limit >= 0) {
            query.append(" LIMIT ").append(limit);
        }
        return query.toString();
    }

    public List<T> queryList() {
        return load(Integer.MAX_VALUE);
    }

    /**
     * The first row, or null when there is none.
     */
    public T querySingle() {
        List<T> models = load(1);
        return models.isEmpty() ? null : models.get(0);
    }

    private List<T> load(int max) {
        RetrievalAdapter<T> adapter = FlowManager.getAdapter(table);
        List<String> args = new ArrayList<>();
        String sql = render(statement, args);
        List<T> models = new ArrayList<>();
        FlowCursor cursor = new FlowCursor(adapter.getWritableDatabase().getDatabase().rawQuery(sql, args.toArray(new String[0])));
        try {
            while (models.size() < max && cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    /**
     * The number of rows matching the conditions, whatever the projection.
     */
    public long count() {
        return count(FlowManager.<RetrievalAdapter<T>>getAdapter(table).getWritableDatabase());
    }

    private long count(DatabaseWrapper wrapper) {
        List<String> args = new ArrayList<>();
        String sql = render("SELECT COUNT(*)", args);
        return DatabaseUtils.longForQuery(wrapper.getDatabase(), sql, args.toArray(new String[0]));
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        return count(wrapper) > 0;
    }

    /**
     * Runs a Delete and tells the table's observers.
     */
    public void query() {
        List<String> args = new ArrayList<>();
        String sql = render(statement, args);
        SQLiteDatabase db = FlowManager.<RetrievalAdapter<T>>getAdapter(table).getWritableDatabase().getDatabase();
        db.execSQL(sql, args.toArray());
        FlowContentObserver.notifyModelChanged(table, BaseModel.Action.DELETE);
    }
}
