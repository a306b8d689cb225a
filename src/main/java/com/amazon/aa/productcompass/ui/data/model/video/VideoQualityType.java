package com.amazon.aa.productcompass.ui.data.model.video;

import com.amazon.aacommons.utils.RandomUtils;

/**
 * Video quality type.
 */
public enum VideoQualityType {
    /**
     * Standard Definition.
     */
    SD,
    /**
     * High Definition.
     */
    HD,
    /**
     * Ultra High Definition.
     */
    UHD;

    /**
     * Picks each constant with equal chance. nextInt's bound is the constant count, so new
     * constants are covered automatically.
     */
    public static VideoQualityType random() {
        return values()[RandomUtils.sRandom.nextInt(values().length)];
    }
}
