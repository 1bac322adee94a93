/*
 * Robolectric tests of DatabaseHelper using a version-1 helper whose createTables builds the
 * HISTORY table from HistoryColumn's descriptors. Rows are written inside runTask with statements
 * from compileInsertStatement, bound by column ordinal plus one, and read back newest first.
 * NoteColumn checks that createTable also succeeds for a table without a primary key.
 */
package com.jalrera.library.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tables from Column enums, insert-or-replace by ordinal, and runTask's transaction. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    public enum HistoryColumn implements Column {
        /**
         * keyword's descriptor makes a second insert of the same word replace the earlier row.
         */
        keyword(new ColumnDesc("TEXT", true, false)),
        last_time(new ColumnDesc("LONG", false, true));

        public static final String TABLE = "HISTORY";
        public static final int VERSION = 1;

        final ColumnDesc desc;

        HistoryColumn(ColumnDesc desc) {
            this.desc = desc;
        }

        @Override
        public ColumnDesc getDesc() {
            return desc;
        }
    }

    public enum NoteColumn implements Column {
        text;

        public static final String TABLE = "NOTE";
        public static final int VERSION = 1;

        @Override
        public ColumnDesc getDesc() {
            return new ColumnDesc("TEXT", false, false);
        }
    }

    static class TestDatabase extends DatabaseHelper {
        TestDatabase() {
            super(RuntimeEnvironment.getApplication(), "test.db", null, 1);
        }

        @Override
        protected void createTables(SQLiteDatabase db, int oldVersion) {
            // Only HISTORY is created with the database; the NOTE table is made by its own test.
            createTable(db, HistoryColumn.values(), oldVersion);
        }
    }

    private static void insert(final TestDatabase database, final String word, final long time, final boolean keep) {
        database.runTask(new DatabaseTask() {
            @Override
            public boolean prepare(SQLiteDatabase db) {
                return false;
            }

            @Override
            public boolean execute(SQLiteDatabase db) {
                SQLiteStatement statement = database.compileInsertStatement(HistoryColumn.TABLE, HistoryColumn.values(), null);
                // SQLite parameter indexes start at 1, so ordinal + 1 matches only if the
                // statement lists columns in enum order.
                statement.bindString(HistoryColumn.keyword.ordinal() + 1, word);
                statement.bindLong(HistoryColumn.last_time.ordinal() + 1, time);
                statement.executeInsert();
                // The return value decides whether the insert is kept: ink returns false and is
                // missing from the results.
                return keep;
            }
        }, true);
    }

    @Test
    public void rowsRoundTripAndReplaceByKey() {
        TestDatabase database = new TestDatabase();
        insert(database, "cup", 1, true);
        insert(database, "pen", 2, true);
        insert(database, "cup", 3, true);
        // Trace: cup 1 and pen 2 are stored, cup 3 replaces cup 1, and ink 4 is dropped, so newest
        // first gives cup3 then pen2.
        insert(database, "ink", 4, false);

        Cursor cursor = database.getReadableDatabase().query(HistoryColumn.TABLE, null, null, null, null, null,
                HistoryColumn.last_time.name() + " DESC");
        StringBuilder rows = new StringBuilder();
        while (cursor.moveToNext()) {
            // With all columns queried, index 1 is last_time, the second column in enum order.
            rows.append(cursor.getString(cursor.getColumnIndex("keyword"))).append(cursor.getLong(1)).append(' ');
        }
        cursor.close();
        database.close();
        assertEquals("cup3 pen2 ", rows.toString());
    }

    @Test
    public void tableWithoutAPrimaryKeyIsCreated() {
        TestDatabase database = new TestDatabase();
        // Passing 0 as oldVersion creates the table on the already-open database.
        database.createTable(database.getWritableDatabase(), NoteColumn.values(), 0);
        // queryNumEntries throws if the table is missing, so a zero count shows it exists and is
        // empty.
        assertEquals(0, DatabaseUtils.queryNumEntries(database.getReadableDatabase(), NoteColumn.TABLE));
        database.close();
    }
}
