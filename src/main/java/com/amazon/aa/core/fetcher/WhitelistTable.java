package com.amazon.aa.core.fetcher;

import android.database.sqlite.SQLiteDatabase;

/**
 * WhitelistTable for domains
 *
 */
public final class WhitelistTable {

    /**
     * Creates the whitelist table.
     *
     * @param db The database to modify.
     */
    public static void onCreate(final SQLiteDatabase db) {
        // Using primary key will create index automatically
        db.execSQL("CREATE TABLE whitelist(domain TEXT PRIMARY KEY NOT NULL)");
    }

    /**
     * Upgrades the whitelist table.
     *
     * @param db The database to modify.
     */
    public static void onUpgrade(final SQLiteDatabase db) {
        // Upgrading discards every stored domain; the table is recreated empty rather than
        // migrated.
        db.execSQL("DROP TABLE IF EXISTS whitelist");
        onCreate(db);
    }
}
