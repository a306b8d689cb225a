package com.amazon.aa.productcompass.ui.data.model.common;

import com.amazon.aacommons.utils.RandomUtils;

/**
 * Defines the types of pages used with Percival.
 */
public enum PercivalPageType {
    DETAIL_PAGE,
    ENTERTAINMENT_PAGE,
    GATEWAY,
    SEARCH_PAGE;

    /**
     * Create a random @{@link PercivalPageType}.
     *
     * @return A random @{@link PercivalPageType}.
     */
    public static PercivalPageType random() {
        PercivalPageType[] percivalPageTypesArr = PercivalPageType.values();
        // Each of the four page types is returned with equal chance, about 25% each.
        return percivalPageTypesArr[RandomUtils.sRandom.nextInt(percivalPageTypesArr.length)];
    }
}
