/*
 * Defines the VIEW_HISTORY table as an enum of four columns, each constant's name doubling as its
 * column name and its ColumnDesc giving the type. createTriggers adds an insert trigger that caps
 * the table at MAX_COUNT rows and builds it only when the passed oldVersion is below VERSION.
 */
package com.belrarel.app.db;

import android.database.sqlite.SQLiteDatabase;

import com.jalrera.library.db.Column;
import com.jalrera.library.db.ColumnDesc;

public enum ViewHistoryColumn implements Column {
    style(new ColumnDesc("INT", true, false)),
    id(new ColumnDesc("INT", true, false)),
    isGoods(new ColumnDesc("INT", true, false)),
    last_time(new ColumnDesc("LONG", false, true));

    public static final String TABLE = "VIEW_HISTORY";
    private static final int MAX_COUNT = 1000;// 最大浏览记录数
    public static final int VERSION = 2;

    private static final String TRIGGER_DELETE = "DELETE_OVERFLOW_VIEW_HISTORY_TRIGGER";

    final ColumnDesc desc;

    ViewHistoryColumn(ColumnDesc desc) {
        this.desc = desc;
    }

    @Override
    public ColumnDesc getDesc() {
        return desc;
    }

    // After each insert, keeps only the newest MAX_COUNT rows
    public static void createTriggers(SQLiteDatabase db, int oldVersion) {
        // With VERSION 2, an oldVersion of 0 or 1 builds the trigger, and 2 or more skips it.
        if (VERSION <= oldVersion) return;
        final String name = last_time.name();
        StringBuilder sb = new StringBuilder();
        // Example: insert 1001 makes count(*) 1001 > 1000, deleting rows whose last_time isn't
        // among the 1000 largest values; rows that share a kept last_time value all remain.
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
