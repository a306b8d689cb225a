package com.amazon.aa.productcompass.ui.data.model.product;

import com.amazon.aacommons.utils.RandomUtils;

/**
 * Represents the status of an associated deal.
 */
public enum DealStatus {
    /**
     * Indicates that an associated deal is available.
     */
    AVAILABLE;

    /**
     * @return A randomly-selected enum value.
     */
    public static DealStatus random() {
        // Stays valid when constants are added, since the bound is taken from values().
        final DealStatus[] values = DealStatus.values();
        return values[RandomUtils.sRandom.nextInt(values.length)];
    }
}
