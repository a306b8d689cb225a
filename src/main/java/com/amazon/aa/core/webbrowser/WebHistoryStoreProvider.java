package com.amazon.aa.core.webbrowser;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.aa.core.common.environment.Domain;

import lombok.NonNull;

/**
 * Provider for {@link WebHistoryStore}
 */
public class WebHistoryStoreProvider implements Domain.Provider<WebHistoryStore> {

    // Maximum number of stored history items; getAll takes O(capacity) time and storage size grows linearly with this
    private static final int DEFAULT_HISTORY_CAPACITY = 100;

    public final Context context;

    public WebHistoryStoreProvider(@NonNull final Context context) {
        this.context = context;
    }

    @Override
    public WebHistoryStore provide() {
        // Shared with the key WebHistoryStore uses; other code writing this file would go against
        // its format.
        final SharedPreferences sharedPreferences = context.getSharedPreferences("com.amazon.aa.concepts.workflow.BROWSING_HISTORY", Context.MODE_PRIVATE);
        // A capacity of 100 means the oldest entry is evicted once 100 URLs are stored, bookmarks
        // included.
        return new WebHistoryStore(sharedPreferences, DEFAULT_HISTORY_CAPACITY);
    }
}
