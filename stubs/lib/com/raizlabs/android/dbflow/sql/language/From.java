// Stand-in for DBFlow's From: a statement on one table, before its conditions.
package com.raizlabs.android.dbflow.sql.language;

import java.util.Collections;

public class From<T> extends Where<T> {
    From(String statement, Class<T> table) {
        super(statement, table);
    }

    public Where<T> where(SQLOperator... conditions) {
        Collections.addAll(this.conditions, conditions);
        return this;
    }
}
