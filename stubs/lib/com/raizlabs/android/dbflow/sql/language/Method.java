// Stand-in for DBFlow's Method: an aggregate over a column, optionally aliased.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Method implements IProperty {
    private final String query;

    private Method(String query) {
        this.query = query;
    }

    public static Method avg(IProperty property) {
        return new Method("AVG(" + property.getQuery() + ")");
    }

    public Method as(String alias) {
        return new Method(query + " AS " + QueryBuilder.quoteIfNeeded(alias));
    }

    @Override
    public String getQuery() {
        return query;
    }
}
