/*
 * Saves a list of domain strings into the single-column domain table, one row per entry.
 * RulesStoreBase.save clears the table and calls updateTable inside one transaction on the
 * handler's thread, so this class only binds and inserts.
 */
package com.amazon.aa.core.platform.workflow.provider;

import android.database.sqlite.SQLiteStatement;
import android.os.Handler;

import com.amazon.aa.core.common.logging.Log;

import java.util.List;

public class PageTitleMatchSupportedDomainsStore extends RulesStoreBase<List<String>> {

    public PageTitleMatchSupportedDomainsStore(
        final PageTitleMatchSupportedDomainsTable database,
        final Handler handler
    ) {
            super(database, handler);
    }

    @Override
    public void updateTable(final SQLiteStatement insertStatement, final List<String> mRules) {
        for (String domain : mRules) {
            // Clearing bindings lets one compiled statement be reused for every row. Domain is the
            // primary key, so a duplicate domain makes executeInsert throw, which rolls back the
            // whole save.
            insertStatement.clearBindings();
            insertStatement.bindString(1, domain);
            insertStatement.executeInsert();
        }
    }

    @Override
    public void logError() {
        Log.e(PageTitleMatchSupportedDomainsStore.class, "Error saving to database");
    }
}
