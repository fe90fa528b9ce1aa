// Stand-in for DBFlow's Property: a column and the conditions and orderings built on it.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> implements IProperty {
    private final String column;

    public Property(Class<?> table, String columnName) {
        column = QueryBuilder.quoteIfNeeded(columnName);
    }

    @Override
    public String getQuery() {
        return column;
    }

    public Operator<T> eq(T value) {
        return new Operator<>(column, "=", value);
    }

    public Operator<T> lessThan(T value) {
        return new Operator<>(column, "<", value);
    }

    public Operator<T> greaterThan(T value) {
        return new Operator<>(column, ">", value);
    }

    public Operator.Between<T> between(T first) {
        return new Operator.Between<>(column, first);
    }

    public String asc() {
        return column + " ASC";
    }

    public String desc() {
        return column + " DESC";
    }
}
