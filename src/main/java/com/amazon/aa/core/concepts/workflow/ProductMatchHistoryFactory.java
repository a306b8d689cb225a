package com.amazon.aa.core.concepts.workflow;

import outline.support.text.util.DomainLookup;

import android.content.Context;

import com.amazon.aa.core.concepts.interfaces.History;
import com.amazon.aa.core.concepts.pcomp.ProductMatchHistoryEntry;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A factory object which determines how marketplace product match histories are created. It stores
 * existing histories in a map keyed by marketplace id so that each one is created only once.
 */
public class ProductMatchHistoryFactory {
    private static final String MATCH_HISTORY_SHARED_PREFS_NAME
            = "com.amazon.aa.concepts.workflow.PRODUCT_HISTORY.";

    public final Context mAppContext;

    /**
     * Entries are never removed, so each marketplace id gets one history for the life of this
     * factory.
     */
    public final ConcurrentHashMap<String, History<ProductMatchHistoryEntry>>
            mMarketplaceToHistoryArrayMap = new ConcurrentHashMap<>();

    /**
     * Creates a new factory.
     * @param appContext The application context.
     */
    public ProductMatchHistoryFactory(final Context appContext) {
        if (appContext == null) {
            throw new NullPointerException();
        }
        mAppContext = appContext;
    }

    /**
     * Gets the product match history for a specific marketplace id, or creates a new one if it does
     * not exist.
     * @param marketplaceId The marketplace id.
     * @return The product match history object for the given marketplace id.
     */
    public History<ProductMatchHistoryEntry> getHistory(final String marketplaceId) {
        // The prefs file name is the fixed prefix followed by the marketplace id, so each
        // marketplace keeps its history in a separate file.
        final String sharedPreferencesContext =
                DomainLookup.concat(MATCH_HISTORY_SHARED_PREFS_NAME, marketplaceId);

        // get history if it exists
        History<ProductMatchHistoryEntry> history = mMarketplaceToHistoryArrayMap.get(marketplaceId);
        // This fast path avoids building a SharedPreferences-backed history when the marketplace
        // is already cached.
        if (history != null) {
            return history;
        }

        // Else new product match history is created and added to map with marketplace key (if it
        // is not added before, by another thread, between the map.get()
        // and map.putIfAbsent() calls)
        history = new SharedPreferencesHistory(mAppContext.getSharedPreferences(
            sharedPreferencesContext,
            Context.MODE_PRIVATE
        ),
        100);

        // Two threads can both miss the get above; putIfAbsent keeps the first history stored, and
        // the loser returns that one so callers never hold two histories for the same file.
        final History<ProductMatchHistoryEntry> oldHistory =
                mMarketplaceToHistoryArrayMap.putIfAbsent(marketplaceId, history);
        if (oldHistory != null) {
            return oldHistory;
        }
        return history;
    }
}
