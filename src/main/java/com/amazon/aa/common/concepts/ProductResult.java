package com.amazon.aa.common.concepts;

import com.amazon.aa.core.concepts.pcomp.ProductMatchHistoryEntry;
import com.amazon.aa.core.match.contents.productdetail.FullProductDetails;

import lombok.NonNull;

/**
 * A product shown in an in-app list: its details, and the recent-finds entry it came from (null for
 * recommendations).
 */
public class ProductResult {
    public final ProductMatchHistoryEntry historyEntry;
    @NonNull
    public final FullProductDetails productDetails;

    public ProductResult(final ProductMatchHistoryEntry historyEntry,
                         @NonNull final FullProductDetails productDetails) {
        this.historyEntry = historyEntry;
        this.productDetails = productDetails;
    }
}
