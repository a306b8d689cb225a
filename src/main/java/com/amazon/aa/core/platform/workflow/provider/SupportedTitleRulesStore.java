/*
 * Saves a map from domain to a JSON array of title rules into the two-column title rules table,
 * one row per map entry. RulesStoreBase.save runs this inside its clear-and-refill transaction on
 * the handler's thread.
 */
package com.amazon.aa.core.platform.workflow.provider;

import android.database.sqlite.SQLiteStatement;
import android.os.Handler;

import com.amazon.aa.core.common.logging.Log;

import java.util.Map;

import org.json.JSONArray;

public class SupportedTitleRulesStore extends RulesStoreBase<Map<String, JSONArray>> {

    public SupportedTitleRulesStore(
        final TitleRulesTable database,
        final Handler handler
    ) {
        super(database, handler);
    }

    @Override
    public void updateTable(final SQLiteStatement insertStatement, final Map<String, JSONArray> mRules) {
        for (Map.Entry<String, JSONArray> entry : mRules.entrySet()) {
            insertStatement.clearBindings();
            insertStatement.bindString(1, entry.getKey());
            // The array is stored as its JSON text, so readers must parse TitleRule back into a
            // JSONArray. A null array throws here and aborts the save. Indexes 1 and 2 follow
            // TitleRulesTable's column order.
            insertStatement.bindString(2, entry.getValue().toString());
            insertStatement.executeInsert();
        }
    }

    @Override
    public void logError() {
        Log.e(SupportedTitleRulesStore.class, "Error saving to database");
    }
}
