// Stand-in for DBFlow's Operator: a comparison of a column with a value.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Operator<T> implements SQLOperator {
    private final String column;
    private final String operation;
    private final T value;

    public Operator(String column, String operation, T value) {
        this.column = column;
        this.operation = operation;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        query.append(column).append(operation);
        appendValue(query, args, value);
    }

    /**
     * Booleans are stored as 1 or 0, so they are compared as such.
     */
    static void appendValue(StringBuilder query, List<String> args, Object value) {
        // With a non-null args list each value becomes a ? bound as a string, unlike DBFlow, whose
        // Operator writes escaped values straight into the SQL text.
        String text = value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value);
        if (args != null) {
            query.append('?');
            args.add(text);
        } else if (value instanceof String) {
            query.append('\'').append(text.replace("'", "''")).append('\'');
        } else {
            query.append(text);
        }
    }

    public static class Between<T> implements SQLOperator {
        private final String column;
        private final T first;
        private T second;

        public Between(String column, T first) {
            this.column = column;
            this.first = first;
        }

        public Between<T> and(T second) {
            this.second = second;
            return this;
        }

        @Override
        public void appendConditionToQuery(StringBuilder query, List<String> args) {
            query.append(column).append(" BETWEEN ");
            appendValue(query, args, first);
            query.append(" AND ");
            appendValue(query, args, second);
        }
    }
}
