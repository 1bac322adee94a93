package com.jalrera.library.db;

/**
 * The SQL type of a column, whether it is part of the primary key, and whether it is indexed.
 */
public class ColumnDesc {
    final String type;
    final boolean primaryKey;
    final boolean indexed;

    public ColumnDesc(String type, boolean primaryKey, boolean indexed) {
        this.type = type;
        this.primaryKey = primaryKey;
        this.indexed = indexed;
    }
}
