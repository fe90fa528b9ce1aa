// Stand-in for DBFlow's SQLite: the count query used by the adapters' exists().
package com.raizlabs.android.dbflow.sql.language;

public class SQLite {
    public static Select selectCountOf() {
        return new Select("COUNT(*)");
    }
}
