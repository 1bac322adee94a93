package com.jalrera.library.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

/**
 * Creates the tables described by Column enums, on create and on upgrade (those newer than the old
 * version), and runs DatabaseTasks.
 */
public abstract class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /** Creates the tables that are newer than oldVersion (0 on create). */
    protected abstract void createTables(SQLiteDatabase db, int oldVersion);

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db, 0);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        createTables(db, oldVersion);
    }

    private static Object getStatic(Column[] columns, String name) {
        try {
            return ((Enum<?>) columns[0]).getDeclaringClass().getField(name).get(null);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Creates the table of the columns, with its primary key and indexes, if it is newer than oldVersion. */
    protected void createTable(SQLiteDatabase db, Column[] columns, int oldVersion) {
        if ((Integer) getStatic(columns, "VERSION") <= oldVersion) {
            return;
        }
        String table = (String) getStatic(columns, "TABLE");
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table).append(" (");
        StringBuilder keys = new StringBuilder();
        for (Column column : columns) {
            sql.append(column.name()).append(' ').append(column.getDesc().type).append(", ");
            if (column.getDesc().primaryKey) {
                keys.append(keys.length() > 0 ? ", " : "").append(column.name());
            }
        }
        if (keys.length() > 0) {
            sql.append("PRIMARY KEY (").append(keys).append(")");
        } else {
            sql.setLength(sql.length() - 2);
        }
        db.execSQL(sql.append(")").toString());
        for (Column column : columns) {
            if (column.getDesc().indexed) {
                db.execSQL("CREATE INDEX " + table + "_" + column.name() + " ON " + table + " (" + column.name() + ")");
            }
        }
    }

    /** INSERT OR onConflict (REPLACE when null) of all columns, bound by ordinal + 1. */
    public SQLiteStatement compileInsertStatement(String table, Column[] columns, String onConflict) {
        StringBuilder names = new StringBuilder();
        StringBuilder values = new StringBuilder();
        for (Column column : columns) {
            names.append(names.length() > 0 ? ", " : "").append(column.name());
            values.append(values.length() > 0 ? ", ?" : "?");
        }
        return getWritableDatabase().compileStatement("INSERT OR " + (onConflict != null ? onConflict : "REPLACE")
                + " INTO " + table + " (" + names + ") VALUES (" + values + ")");
    }

    /** Runs the task, in a transaction kept only if execute returns true when inTransaction. */
    public void runTask(DatabaseTask task, boolean inTransaction) {
        SQLiteDatabase db = getWritableDatabase();
        if (inTransaction) {
            db.beginTransaction();
        }
        try {
            boolean keep = task.prepare(db) || task.execute(db);
            if (keep && inTransaction) {
                db.setTransactionSuccessful();
            }
        } finally {
            if (inTransaction) {
                db.endTransaction();
            }
        }
    }
}
