package com.amazon.aa.productcompass.ui.data.model.common;

import com.amazon.aacommons.utils.RandomUtils;

/**
 * Defines the different Percival widget types.
 */
public enum PercivalWidgetType {
    FBT,
    CASF,
    CWBTAB,
    CWVTAB,
    CWWTAW,
    CAWF,
    UNKNOWN;

    /**
     * Create a random @{@link PercivalWidgetType}.
     *
     * @return A random @{@link PercivalWidgetType}.
     */
    public static PercivalWidgetType random() {
        // UNKNOWN is one of the seven constants, so it comes back about one time in seven.
        PercivalWidgetType[] percivalWidgetTypesArr = PercivalWidgetType.values();
        return percivalWidgetTypesArr[RandomUtils.sRandom.nextInt(percivalWidgetTypesArr.length)];
    }
}
