/*
 * Shared constants giving the database its name and its schema version.
 */
package com.nordator.android.database;

public class AppDatabase {
    public static final String NAME = "Nordator";
    public static final int VERSION = 2;
}
