/*
 * Defines the SEARCH_HISTORY table as an enum whose constants are its columns, each carrying a
 * ColumnDesc, with each constant's name serving as its column name. createTriggers adds a trigger
 * that caps the table at MAX_COUNT rows and builds it only when the given oldVersion is below
 * VERSION.
 */
package com.belrarel.app.db;

import android.database.sqlite.SQLiteDatabase;

import com.jalrera.library.db.Column;
import com.jalrera.library.db.ColumnDesc;

public enum SearchHistoryColumn implements Column {
    keyword(new ColumnDesc("TEXT COLLATE UNICODE", true, false)),
    last_time(new ColumnDesc("LONG", false, true));

    public static final String TABLE = "SEARCH_HISTORY";
    private static final int MAX_COUNT = 50;// 最大搜索历史数
    public static final int VERSION = 1;

    private static final String TRIGGER_DELETE = "DELETE_OVERFLOW_SEARCH_HISTORY_TRIGGER";

    final ColumnDesc desc;

    SearchHistoryColumn(ColumnDesc desc) {
        this.desc = desc;
    }

    @Override
    public ColumnDesc getDesc() {
        return desc;
    }

    // After each insert, keeps only the newest MAX_COUNT rows
    public static void createTriggers(SQLiteDatabase db, int oldVersion) {
        // With VERSION 1, an oldVersion of 0 builds the trigger, and 1 or more skips it so it
        // isn't created twice.
        if (VERSION <= oldVersion) return;
        final String name = last_time.name();
        StringBuilder sb = new StringBuilder();
        // Example: the 51st insert makes count(*) 51 > 50, so rows whose last_time isn't among the
        // 50 largest values are deleted.
        sb.append("CREATE TRIGGER ").append(TRIGGER_DELETE)
                .append(" AFTER INSERT ON ").append(TABLE)
                .append(" WHEN ( SELECT count(*) FROM ").append(TABLE).append(" ) > ").append(MAX_COUNT).append(" ")
                .append("BEGIN ")
                .append("DELETE FROM ").append(TABLE)
                .append(" WHERE ( ").append(name).append(" NOT IN ")
                .append("( SELECT ").append(name).append(" FROM ").append(TABLE).append(" ORDER BY ").append(name).append(" DESC")
                .append(" LIMIT ").append(MAX_COUNT).append("))")
                .append("; END");
        db.execSQL(sb.toString());
    }
}
