// Stand-in for DBFlow's AutoIncrementModelSaver: for tables with an AUTOINCREMENT id.
package com.raizlabs.android.dbflow.sql.saveable;

/**
 * Inserts like ModelSaver, through the adapter's id-less getInsertStatementQuery, so SQLite assigns
 * every new row its id (whatever id the model holds) and updateAutoIncrement copies it back.
 */
public class AutoIncrementModelSaver<T> extends ModelSaver<T> {
}
