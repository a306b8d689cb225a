/*
 * Chooses between an exact price and a price range in PriceInfo; Gson writes the constant names
 * unchanged.
 */
package com.amazon.aa.core.databus.event.client.pcomp;

import com.google.gson.annotations.SerializedName;

public enum PriceType {

    @SerializedName("EXACT")
    EXACT,

    @SerializedName("PRICE_RANGE")
    PRICE_RANGE
}
