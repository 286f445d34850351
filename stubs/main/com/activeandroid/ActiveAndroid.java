/*
 * Stand-in for the ActiveAndroid ORM, which no registry serves: only what the SDK calls, on
 * Android's SQLite. See Model for the mapping.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class ActiveAndroid {

    private static SQLiteDatabase database;

    private ActiveAndroid() {
    }

    /** Opens the application's database; the tables are made on first use. */
    public static synchronized void initialize(Context context, boolean loggingEnabled) {
        String path = context.getDatabasePath("ActiveAndroid.db").getPath();
        if (database == null || !database.isOpen() || !database.getPath().equals(path)) {
            database = context.openOrCreateDatabase("ActiveAndroid.db", Context.MODE_PRIVATE, null);
            Model.createdTables.clear();
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            throw new IllegalStateException("ActiveAndroid.initialize was not called");
        }
        return database;
    }
}
