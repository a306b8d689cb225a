/*
 * Builds a new paging helper on each call, so each helper takes its own history copy and starts at
 * the first entry; the arguments go straight to the helper, which rejects nulls.
 */
package com.amazon.aa.history.services;

import android.support.annotation.NonNull;

import com.amazon.aa.core.concepts.workflow.ProductMatchHistoryFactory;

/**
 * Helper class for instantiating {@link ProductHistoryPagingHelper} objects
 */
public class ProductHistoryPagingHelperFactory {

    public ProductHistoryPagingHelper createProductHistoryPagingHelper(@NonNull String marketplaceLocale,
                                                                       @NonNull ProductMatchHistoryFactory productMatchHistoryFactory) {
        return new ProductHistoryPagingHelper(marketplaceLocale, productMatchHistoryFactory);
    }
}
