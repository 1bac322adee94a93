/*
 * Stores and reads recent search keywords in the search-history table through the AppDatabase
 * singleton. saveKeywords hands runTask a DatabaseTask that may clear the table and then inserts
 * every keyword with one shared timestamp; loadKeywords queries rows newest first, capped at a
 * given count, and returns just the keyword strings.
 */
package com.belrarel.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jalrera.library.db.DatabaseTask;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryStore {
    /**
     * With hasPrev false the table is emptied first, so the list replaces the stored history; with
     * true the rows are appended.
     */
    public static void saveKeywords(final List<String> keywords, final boolean hasPrev, boolean transaction) {
        final AppDatabase appDatabase = AppDatabase.getInstance();
        appDatabase.runTask(new DatabaseTask() {
            @Override
            public boolean prepare(SQLiteDatabase db) {
                return false;
            }

            @Override
            public boolean execute(SQLiteDatabase db) {
                // One timestamp serves the whole batch, so keywords saved together share the same
                // last_time and are not ordered among themselves by time.
                final long nowTime = System.currentTimeMillis();
                if (!hasPrev)
                    db.execSQL("delete from " + SearchHistoryColumn.TABLE);
                // The statement is compiled once and rebound for each keyword; binding at
                // ordinal() + 1 relies on its placeholders following the enum's declaration order,
                // as SQLite parameters start at 1.
                SQLiteStatement statement = appDatabase.compileInsertStatement(SearchHistoryColumn.TABLE, SearchHistoryColumn.values(), null);
                try {
                    for (String word : keywords) {
                        statement.bindString(SearchHistoryColumn.keyword.ordinal() + 1, word);
                        statement.bindLong(SearchHistoryColumn.last_time.ordinal() + 1, nowTime);
                        statement.executeInsert();
                    }
                } finally {
                    statement.close();
                }
                return true;
            }
        }, transaction);
    }

    public static List<String> loadKeywords(int max) {
        List<String> list = new ArrayList<>();
        String[] columns = new String[SearchHistoryColumn.values().length];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = SearchHistoryColumn.values()[i].name();
        }
        String order = SearchHistoryColumn.last_time.name() + " DESC";
        String limit = max + "";
        // With distinct set and all columns selected, rows are deduplicated only when every column
        // matches, so one keyword saved at two times comes back twice; with max 10 the limit
        // string is "10", giving at most ten rows, newest first.
        Cursor cursor = AppDatabase.getInstance().getReadableDatabase().query(true, SearchHistoryColumn.TABLE, null, null, null, null, null, order, limit);
        // A null cursor or one with no rows leaves the returned list empty.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    list.add(cursor.getString(cursor.getColumnIndex(SearchHistoryColumn.keyword.name())));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }
}
