/*
 * Defines the SQLite helper for the TitleRulesList database and table, version 1, with a Domain
 * text primary key and a non-null TitleRule text column.
 */
package com.amazon.aa.core.platform.workflow.provider;

import android.content.Context;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

public class TitleRulesTable extends RulesTableBase {

    /**
     * The key order here fixes the insert parameter order, so SupportedTitleRulesStore binds
     * Domain at index 1 and TitleRule at index 2.
     */
    private static Map<String, String> COLUMN_MAP =
            ImmutableMap.of(
                    "Domain",
                    "TEXT PRIMARY KEY NOT NULL",
                    "TitleRule",
                    "TEXT NOT NULL");

    public TitleRulesTable(final Context context) {
        super(
                Preconditions.checkNotNull(context),
                "TitleRulesList",
                1,
                COLUMN_MAP
        );
    }
}
