package com.storage.db;

import android.content.Context;

import com.storage.db.table.DatabaseTable;

/**
 * Stand-in for com.storage.db.DatabaseManager, part of an in-house storage module that is not in
 * the repository and not served anywhere. It keeps the context and the current table. The app's
 * cache lives in com.telvifen.parent.common.ParentDatabaseHelper, so there is nothing to refresh.
 */
public class DatabaseManager {

    private static Context context;
    private static DatabaseTable table = DatabaseTable.DEFAULT;

    public DatabaseManager(Context context) {
        DatabaseManager.context = context.getApplicationContext();
    }

    /** Selects the table later calls work on. */
    public static void setTable(DatabaseTable table) {
        DatabaseManager.table = table;
    }

    /** Does nothing: the notifications are read from ParentDatabaseHelper, which is always current. */
    public static void refresh() {
    }
}
