/*
 * Describes one matched entry inside a MatchContext: its asin, rank, a list of matchers, a product
 * type and an optional PriceInfo, serialized by Gson under the keys shown. The constructor rejects
 * a null in any of the first four arguments with an unlabelled NullPointerException.
 */
package com.amazon.aa.core.databus.event.client.pcomp;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MatchResult {

    @NonNull
    @SerializedName("asin")
    public final String mAsin;

    @NonNull
    @SerializedName("rank")
    public final Long mRank;

    @NonNull
    @SerializedName("matchers")
    public final List<String> mMatchers;

    @NonNull
    @SerializedName("productType")
    public final String mProductType;

    @SerializedName("priceInfo")
    public final PriceInfo mPriceInfo;

    public MatchResult(@NonNull String asin,
        @NonNull Long rank,
        @NonNull List<String> matchers,
        @NonNull String productType,
        PriceInfo priceInfo) {
        if (asin == null) {
            throw new NullPointerException();
        }
        mAsin = asin;
        if (rank == null) {
            throw new NullPointerException();
        }
        mRank = rank;
        if (matchers == null) {
            throw new NullPointerException();
        }
        mMatchers = matchers;
        if (productType == null) {
            throw new NullPointerException();
        }
        mProductType = productType;
        // Price info may be null, in which case Gson's defaults drop the priceInfo key.
        mPriceInfo = priceInfo;
    }
}
