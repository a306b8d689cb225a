/*
 * Lists the badge kinds and picks one uniformly at random, which Badge.random uses.
 */
package com.amazon.aa.productcompass.ui.data.model.product;

import com.amazon.aacommons.utils.RandomUtils;

/**
 * The badge type
 */
public enum BadgeType {
    NewRelease,
    BestSeller;

    public static BadgeType random() {
        final BadgeType[] types = values();
        // nextInt(length) keeps the index in bounds if constants are added.
        return types[RandomUtils.sRandom.nextInt(types.length)];
    }
}
