/*
 * Lazily creates a single SQLite helper for the app's "gyq.db" file at schema version 2, building
 * the search-history and view-history tables and their triggers.
 */
package com.belrarel.app.db;

import android.database.sqlite.SQLiteDatabase;

import com.jalrera.library.RootApplication;
import com.jalrera.library.db.DatabaseHelper;

public class AppDatabase extends DatabaseHelper {
    private static volatile AppDatabase instance;

    /**
     * Double-checked locking: the volatile field lets threads skip the lock once the instance is
     * published, and the second null check stops two threads both constructing it.
     */
    public static AppDatabase getInstance() {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = new AppDatabase();
                }
            }
        }
        return instance;
    }

    private AppDatabase() {
        super(RootApplication.getInstance(), "gyq.db", null, 2);
    }

    @Override
    protected void createTables(SQLiteDatabase db, int oldVersion) {
        createTable(db, SearchHistoryColumn.values(), oldVersion);
        createTable(db, ViewHistoryColumn.values(), oldVersion);

        // Triggers are created after both tables, since SQLite rejects a trigger on a table that
        // does not yet exist.
        SearchHistoryColumn.createTriggers(db, oldVersion);
        ViewHistoryColumn.createTriggers(db, oldVersion);
    }
}
