/*
 * Defines the SQLite helper for the database and table both named
 * PageTitleMatchSupportedDomainsList, version 1, with one Domain text column as primary key.
 */
package com.amazon.aa.core.platform.workflow.provider;

import android.content.Context;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

public class PageTitleMatchSupportedDomainsTable extends RulesTableBase {

    /**
     * This single entry yields CREATE TABLE PageTitleMatchSupportedDomainsList(Domain TEXT PRIMARY
     * KEY NOT NULL) and an insert with one placeholder.
     */
    private static Map<String, String> COLUMN_MAP =
            ImmutableMap.of(
                    "Domain",
                    "TEXT PRIMARY KEY NOT NULL");

    public PageTitleMatchSupportedDomainsTable(final Context context) {
        super(
                Preconditions.checkNotNull(context),
                "PageTitleMatchSupportedDomainsList",
                1,
                COLUMN_MAP
        );
    }
}
