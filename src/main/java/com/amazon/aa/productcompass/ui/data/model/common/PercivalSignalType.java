package com.amazon.aa.productcompass.ui.data.model.common;

import com.amazon.aacommons.utils.RandomUtils;

/**
 * Defines the types of Percival signals.
 */
public enum PercivalSignalType {
    MATCHED_ASINS,
    MATCHED_SEARCH_QUERY;

    /**
     * Create a random @{@link PercivalSignalType}.
     *
     * @return A random @{@link PercivalSignalType}.
     */
    public static PercivalSignalType random() {
        PercivalSignalType[] percivalSignalTypesArr = PercivalSignalType.values();
        // With two constants each has a one in two chance.
        return percivalSignalTypesArr[RandomUtils.sRandom.nextInt(percivalSignalTypesArr.length)];
    }
}
