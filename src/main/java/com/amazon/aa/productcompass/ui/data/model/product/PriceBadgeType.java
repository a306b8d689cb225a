/*
 * Lists the price badge kinds; random() returns one of the declared constants by random index.
 */
package com.amazon.aa.productcompass.ui.data.model.product;

import com.amazon.aacommons.utils.RandomUtils;

public enum PriceBadgeType {
    LOW_PRICE;

    public static PriceBadgeType random() {
        return PriceBadgeType.values()[RandomUtils.sRandom.nextInt(PriceBadgeType.values().length)];
    }
}
