/*
 * Carries a price as either an exact amount or a lower and upper bound, tagged with a PriceType
 * and a currency display string. The three Double amounts are optional and stored unchecked; the
 * constructor null-checks only priceType and currencyDisplay, leaving callers to decide which
 * amounts go with EXACT or PRICE_RANGE.
 */
package com.amazon.aa.core.databus.event.client.pcomp;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class PriceInfo {

    @SerializedName("exactPrice")
    public final Double mExactPrice;

    @SerializedName("lowerRangeValue")
    public final Double mLowerRangeValue;

    @SerializedName("higherRangeValue")
    public final Double mHigherRangeValue;

    @NonNull
    @SerializedName("priceType")
    public final PriceType mPriceType;

    @NonNull
    @SerializedName("currencyDisplay")
    public final String mCurrencyDisplay;

    public PriceInfo(Double exactPrice,
        Double lowerRangeValue,
        Double higherRangeValue,
        @NonNull PriceType priceType,
        @NonNull String currencyDisplay) {
        mExactPrice = exactPrice;
        mLowerRangeValue = lowerRangeValue;
        mHigherRangeValue = higherRangeValue;
        if (priceType == null) {
            throw new NullPointerException();
        }
        mPriceType = priceType;
        if (currencyDisplay == null) {
            throw new NullPointerException();
        }
        mCurrencyDisplay = currencyDisplay;
    }
}
