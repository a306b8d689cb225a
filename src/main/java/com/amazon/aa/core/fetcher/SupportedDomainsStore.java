/*
 * Wraps a SQLiteOpenHelper for the whitelist database. Its single table has the same name as the
 * database and one column, domain, a non-null text primary key, so each domain can be stored at
 * most once. The helper creates or upgrades the schema only when a database is first opened
 * through it.
 */
package com.amazon.aa.core.fetcher;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SupportedDomainsStore {
    
    public static class DatabaseHelper extends SQLiteOpenHelper {
        private static final int DATABASE_VERSION = 1;
        public static final String DATABASE_NAME = "whitelist";

        public DatabaseHelper (Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Creation SQL statement
            db.execSQL("CREATE TABLE " + DATABASE_NAME + "(domain TEXT PRIMARY KEY NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops the table and recreates it empty, discarding every stored
            // domain instead of migrating them.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_NAME);
            db.execSQL("CREATE TABLE " + DATABASE_NAME + "(domain TEXT PRIMARY KEY NOT NULL)");
        }
    }

    public final DatabaseHelper mDatabaseHelper;

    public SupportedDomainsStore(final Context context) {
        if(context == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "context"));
        }

        mDatabaseHelper = new DatabaseHelper(context);
    }
}
