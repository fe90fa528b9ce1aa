// Stand-in for DBFlow's Query: a statement's SQL text.
package com.raizlabs.android.dbflow.sql;

public interface Query {
    String getQuery();
}
