// Stand-in for DBFlow's SQLOperator: one WHERE condition.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {
    /**
     * Appends the condition with a ? per value added to args, or, when args is null, with the
     * values written as quoted literals (for SQL that cannot take parameters, such as a view).
     */
    void appendConditionToQuery(StringBuilder query, List<String> args);
}
