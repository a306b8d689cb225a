/*
 * Splits one marketplace's product match history into pages of up to ten entries. It works on a
 * copy taken at construction and moves a position forward across calls until the copy is used up.
 */
package com.amazon.aa.history.services;

import android.support.annotation.NonNull;

import com.amazon.aa.core.concepts.pcomp.ProductMatchHistoryEntry;
import com.amazon.aa.core.concepts.workflow.ProductMatchHistoryFactory;
import com.amazon.aa.core.concepts.workflow.SharedPreferencesHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for fetching pages of {@link ProductMatchHistoryEntry} items from
 * the product match history of a marketplace
 */
public class ProductHistoryPagingHelper {

    /**
     * A page shorter than this, including an empty one, means no entries remain.
     */
    private static final int PRODUCT_HISTORY_PAGE_SIZE = 10;

    public final String mMarketplaceLocale;
    public final ProductMatchHistoryFactory mProductMatchHistoryFactory;
    public final List<ProductMatchHistoryEntry> mProductMatchHistoryEntryList;

    /**
     * Index of the next entry to hand out; it only moves forward and is never reset, so paging
     * from the start again needs a new helper.
     */
    public int mCurrentHistoryPosition;

    public ProductHistoryPagingHelper(@NonNull String marketplaceLocale,
                                      @NonNull ProductMatchHistoryFactory productMatchHistoryFactory) {
        if (marketplaceLocale == null) {
            throw new NullPointerException();
        }
        mMarketplaceLocale = marketplaceLocale;

        if (productMatchHistoryFactory == null) {
            throw new NullPointerException();
        }
        mProductMatchHistoryFactory = productMatchHistoryFactory;

        final SharedPreferencesHistory productMatchHistory =
              (SharedPreferencesHistory) mProductMatchHistoryFactory.getHistory(mMarketplaceLocale);
        // Copying the snapshot fixes the list for this helper's lifetime, so later history changes
        // do not shift the pages; getHistory must return a SharedPreferencesHistory, or the cast
        // throws.
        mProductMatchHistoryEntryList = new ArrayList<>(productMatchHistory.snapshot());

        mCurrentHistoryPosition = 0;
    }

    /**
     * Iterates through the history snapshot to fetch the next page of products.
     */
    @NonNull
    public List<ProductMatchHistoryEntry> getNextPageProducts() {
        final List<ProductMatchHistoryEntry> pageProductMatchHistoryEntryList = new ArrayList<>();
        // Stops at the end of the copy or at ten entries. With 23 entries, successive calls return
        // 10, 10 and 3 entries, then empty lists; an empty history gives an empty first page.
        while (mCurrentHistoryPosition < mProductMatchHistoryEntryList.size()
              && pageProductMatchHistoryEntryList.size() < PRODUCT_HISTORY_PAGE_SIZE) {
            final ProductMatchHistoryEntry productMatchHistoryEntry =
                  mProductMatchHistoryEntryList.get(mCurrentHistoryPosition);
            pageProductMatchHistoryEntryList.add(productMatchHistoryEntry);
            mCurrentHistoryPosition++;
        }

        return pageProductMatchHistoryEntryList;
    }
}
