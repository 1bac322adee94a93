package com.jalrera.library.db;

/**
 * A column of a table, implemented by an enum whose static TABLE and VERSION fields name the table and
 * the database version it came with; columns are bound in ordinal order.
 */
public interface Column {
    ColumnDesc getDesc();

    String name();
}
