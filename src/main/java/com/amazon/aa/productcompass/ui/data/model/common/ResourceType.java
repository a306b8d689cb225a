/*
 * Lists fifteen resource kinds and offers random(), which picks one uniformly from the shared
 * RandomUtils source.
 */
package com.amazon.aa.productcompass.ui.data.model.common;

import com.amazon.aacommons.utils.RandomUtils;

public enum ResourceType {
    TITLE,
    IMAGE,
    DESCRIPTION,
    MANUFACTURER,
    MERCHANT_NAME,
    AVAILABILITY,
    CUSTOMER_REVIEWS_SUMMARY,
    PRICE,
    OFFER_SUMMARY,
    CATEGORY_INFO,
    ANSWERS,
    REVIEWS,
    DEAL_INFO,
    COUPON_INFO,
    DELIVERY_RENDERING_INSTRUCTION;

    static public ResourceType random() {
        // The bound is values().length, so indices 0 to 14 cover every constant, including any
        // added later.
        return values()[RandomUtils.sRandom.nextInt(values().length)];
    }
}
