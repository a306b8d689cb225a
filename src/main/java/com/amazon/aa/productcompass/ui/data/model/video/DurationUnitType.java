/*
 * Lists the units in which an OfferPeriod's duration is counted.
 */
package com.amazon.aa.productcompass.ui.data.model.video;

import static com.amazon.aacommons.utils.RandomUtils.sRandom;

public enum DurationUnitType {
    Hour, // 0
    Day, // 1
    Week, // 2
    Month, // 3
    Year; // 4

    /**
     * The index is drawn below values().length, so constants added later become eligible without
     * changing this method.
     */
    public static DurationUnitType random() {
        DurationUnitType[] values = DurationUnitType.values();
        return values[sRandom.nextInt(values.length)];
    }
}
