package com.amazon.aa.core.product.model;

import com.amazon.aa.productcompass.ui.data.model.product.PriceHistory;

import lombok.NonNull;

/**
 * Class that houses Amazon price and price history
 */
public class AmazonPriceHistory {
    /**
     * Amazon Product price
     */
    @NonNull
    public final AmazonPrice amazonPrice;

    /**
     * Amazon price history
     */
    @NonNull
    public final PriceHistory priceHistory;

    /**
     * asin is checked for null but is not stored; all three arguments must be non-null.
     */
    public AmazonPriceHistory(@NonNull final String asin,
            @NonNull final AmazonPrice amazonPrice,
            @NonNull final PriceHistory priceHistory) {
        this.amazonPrice = amazonPrice;
        this.priceHistory = priceHistory;
    }
}
