package com.jalrera.library.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Work run by DatabaseHelper.runTask: prepare first (true when it did all the work), then execute
 * (true when the work is to be kept).
 */
public interface DatabaseTask {
    boolean prepare(SQLiteDatabase db);

    boolean execute(SQLiteDatabase db);
}
