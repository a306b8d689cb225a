package com.amazon.aa.core.product.view;

import android.content.Context;
import android.support.annotation.NonNull;

import com.amazon.aa.core.product.model.AmazonPriceHistory;

/**
 * Shows the price history of a product; subclasses lay out the price tracker's views.
 */
public abstract class PriceTrackerViewHolderBase {

    public final Context context;

    public PriceTrackerViewHolderBase(@NonNull final Context context) {
        this.context = context;
    }

    /**
     * Shows the given price history.
     */
    public void setAmazonPriceHistory(@NonNull final AmazonPriceHistory priceHistory) {
        // This is the only caller of the subclass hook, so every price history shown passes
        // through here.
        configurePriceTrackerCoreContentView(priceHistory);
    }

    /**
     * Subclasses fill their views from the given, non-null history.
     */
    public abstract void configurePriceTrackerCoreContentView(@NonNull AmazonPriceHistory priceHistory);
}
