package com.storage.db.table;

/**
 * Stand-in for com.storage.db.table.DatabaseTable, part of an in-house storage module that is not
 * in the repository and not served anywhere. It names the table DatabaseManager works on; the app
 * only ever uses DEFAULT.
 */
public enum DatabaseTable {
    DEFAULT
}
