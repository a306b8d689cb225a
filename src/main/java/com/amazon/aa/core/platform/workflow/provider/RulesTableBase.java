/*
 * Builds the CREATE TABLE statement and the parameterized INSERT statement for one table from a
 * map of column names to types. It also acts as the SQLite open helper that creates that table the
 * first time the database is opened. Stores use getTableName and getSQLInsert to clear and refill
 * the table.
 */
package com.amazon.aa.core.platform.workflow.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.common.base.Preconditions;

import java.util.Map;

public abstract class RulesTableBase extends SQLiteOpenHelper {

    private String mTableName;
    private String mSQLInsert;
    private String mSQLCreate;

    public RulesTableBase(
            final Context context,
            final String tableName,
            final int version,
            final Map<String, String> columns)
    {
        // The table name is also passed as the database name, so each table lives in its own
        // database file.
        super(Preconditions.checkNotNull(context), Preconditions.checkNotNull(tableName), null, version);
        mTableName = tableName;
        Preconditions.checkArgument(columns != null && !columns.isEmpty());

        StringBuilder insert = new StringBuilder();
        insert.append("INSERT INTO " + mTableName + " (");

        StringBuilder create = new StringBuilder();
        create.append("CREATE TABLE " + mTableName + "(");

        // Column order follows the map's key iteration order, which must match the parameter
        // indexes subclasses bind; ImmutableMap keeps insertion order.
        for (String name : columns.keySet()) {
            insert.append(name + ", ");
            create.append(name + " " + columns.get(name) + ", ");
        }
        // Drops the trailing ", "; this works because the check above guarantees at least one
        // column was appended.
        insert.setLength(insert.length() - 2);
        create.setLength(create.length() - 2);

        insert.append(") VALUES (");

        // One placeholder per column; for TitleRulesTable this gives INSERT INTO TitleRulesList
        // (Domain, TitleRule) VALUES (?, ?).
        for (int i = 0; i < columns.size(); i++) {
            insert.append("?, ");
        }
        insert.setLength(insert.length() - 2);
        insert.append(")");

        create.append(")");

        mSQLInsert = insert.toString();
        mSQLCreate = create.toString();

    }

    @Override
    public void onCreate(final SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(mSQLCreate);
    }

    @Override
    public void onUpgrade(
            final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
        // Raising the version passed to the constructor makes opening an existing database throw
        // here, since no migration exists.
        throw new SQLiteException("onUpgrade for RulesTableBase not yet implemented");
    }

    public String getTableName() {
        return mTableName;
    }

    public String getSQLInsert() {
        return mSQLInsert;
    }
}
