package com.amazon.aa.core.product.model;

import lombok.NonNull;

/**
 * Class that defines Amazon price
 */
public class AmazonPrice {

    /** Human-readable display String representing the price including currency code. */
    public final String mDisplayString;

    /** Currency string in US-Dollar format according to ISO4217 (e.g. USD, EUR etc.). */
    public final String mCurrency;

    /** Price value. */
    public final Double mValue;

    /**
     * Creates a new price object.
     *
     * @param displayString Human-readable display String representing the price
     * @param currency Currency string in US-Dollar format according to ISO4217 (e.g. USD, EUR etc.)
     * @param value price value.
     */
    public AmazonPrice(
            @NonNull final String displayString,
            final String currency,
            final Double value,
            final Double listPrice,
            final Double savings) {
        // currency and value may be null, but a missing display string fails right away.
        if (displayString == null) {
            throw new NullPointerException();
        }
        this.mDisplayString = displayString;
        this.mCurrency = currency;
        this.mValue = value;
    }
}
