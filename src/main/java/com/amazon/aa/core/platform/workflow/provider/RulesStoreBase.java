/*
 * Replaces every row of a rules table with a new set of rules on the handler's thread, and reports
 * the outcome through a callback. save posts a task that opens the writable database, compiles the
 * table's insert SQL, deletes all rows and calls the subclass's updateTable, all within one
 * transaction. If updateTable throws, the table keeps its old contents, logError runs and the
 * callback gets the error. Subclasses decide how rules map onto the insert statement's parameters.
 */
package com.amazon.aa.core.platform.workflow.provider;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.google.common.base.Preconditions;

public abstract class RulesStoreBase<T> {

    protected final RulesTableBase mDatabase;

    /** Handler for asynchronous database interactions. */
    protected final Handler mHandler;

    public RulesStoreBase(final RulesTableBase database, final Handler handler) {
        mDatabase = Preconditions.checkNotNull(database);
        mHandler = Preconditions.checkNotNull(handler);
    }

    /**
     * Saves rules to the database.
     *
     * @param rules The rules to save.
     * @param callback For handling success and error cases.
     */
    public void save(
            final T rules, final ResponseCallback<Void, Throwable> callback) {

        // The work runs later on the handler's thread, so save returns at once and the callback is
        // invoked on that thread, not the caller's.
        mHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        Throwable error = null;
                        final SQLiteDatabase db = mDatabase.getWritableDatabase();
                        try {
                            final SQLiteStatement insertStatement =
                                    db.compileStatement(mDatabase.getSQLInsert());
                            // The delete and the inserts commit together. If updateTable throws,
                            // setTransactionSuccessful is skipped and endTransaction rolls back,
                            // restoring the old rows.
                            db.beginTransaction();

                            // Clear the table
                            db.delete(mDatabase.getTableName(), null, null);

                            // Insert the new rules
                            updateTable(insertStatement, rules);

                            db.setTransactionSuccessful();
                        } catch (Throwable t) {
                            error = t;
                        } finally {
                            db.endTransaction();
                        }
                        // The callback fires only after the transaction has ended, so onSuccess
                        // means the new rules are committed.
                        if (error != null) {
                            logError();
                            callback.onError(error);
                        } else {
                            callback.onSuccess(null);
                        }
                    }
                });
    }

    /**
     * Called inside the open transaction with a freshly compiled insert. Implementations bind one
     * row per rule and may throw to abort the whole save.
     */
    abstract void updateTable(SQLiteStatement insertStatement, T rules);

    abstract void logError();
}
