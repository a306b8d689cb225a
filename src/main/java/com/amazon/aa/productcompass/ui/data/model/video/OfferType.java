/*
 * Names the ways a title can be acquired (rental, purchase or preorder purchase), with random()
 * picking any constant by index.
 */
package com.amazon.aa.productcompass.ui.data.model.video;

import static com.amazon.aacommons.utils.RandomUtils.sRandom;

public enum OfferType {
    RENTAL, // 0
    PURCHASE, // 1
    PREORDER_PURCHASE; // 2

    public static OfferType random() {
        OfferType[] values = OfferType.values();
        return values[sRandom.nextInt(values.length)];
    }
}
