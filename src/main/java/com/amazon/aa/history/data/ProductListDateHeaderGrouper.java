/*
 * Adapts the shared date-header grouping to product history: the base class receives header cards,
 * product cards and a timestamp for each item, and every item handed in is treated as a
 * ProductResult dated by its history entry.
 */
package com.amazon.aa.history.data;

import android.support.annotation.NonNull;

import com.amazon.aa.common.concepts.ProductResult;
import com.amazon.aa.common.data.InAppListCard;
import com.amazon.aa.common.data.InAppListDateHeader;
import com.amazon.aa.common.data.InAppListDateHeaderGrouper;
import com.amazon.aa.common.data.factory.InAppListCardFactory;
import com.amazon.aa.core.concepts.time.SystemTimeFetcher;

/**
 * Provides the cards and timestamps for grouping a
 * {@link ProductResult} list by history entry date under
 * the relevant date headers.
 */
public class ProductListDateHeaderGrouper extends InAppListDateHeaderGrouper {

    public ProductListDateHeaderGrouper(@NonNull InAppListCardFactory inAppListCardFactory,
                                        @NonNull SystemTimeFetcher systemTimeFetcher) {
        super(inAppListCardFactory, systemTimeFetcher);
    }

    @Override
    public InAppListCard buildDateHeaderCard(@NonNull InAppListDateHeader inAppListDateHeader) {
        return this.inAppListCardFactory.buildDateHeaderCard(inAppListDateHeader, true);
    }

    @Override
    public InAppListCard buildDetailsCard(@NonNull Object cardDetails) {
        // Any cardDetails that is not a ProductResult throws ClassCastException here, and the same
        // holds in getTimestampFromCardDetails.
        ProductResult productResult = (ProductResult) cardDetails;
        return this.inAppListCardFactory.buildProductCard(productResult);
    }

    @Override
    public long getTimestampFromCardDetails(@NonNull Object cardDetails) {
        ProductResult productResult = (ProductResult) cardDetails;
        // The item's grouping date is the mDate of the history entry that the ProductResult wraps.
        return productResult.historyEntry.mDate;
    }
}
