package com.amazon.aa.common.data;

import java.util.HashMap;
import java.util.Map;

/**
 * The card types shown in the in-app lists; the value is the RecyclerView view type.
 */
public enum InAppListCardType {
    LOADING_SPINNER(0),
    DATE_HEADER(1),
    PRODUCT(2),
    WEB_HISTORY(3);

    public final int mValue;
    private static final Map<Integer, InAppListCardType> map = new HashMap<>();

    InAppListCardType(final int value) {
        this.mValue = value;
    }

    static {
        for (InAppListCardType inAppListCardType : InAppListCardType.values()) {
            map.put(inAppListCardType.mValue, inAppListCardType);
        }
    }

    /**
     * @return the type of the value, or null for an unknown value
     */
    public static InAppListCardType valueOf(final int inAppListCardTypeInt) {
        return map.get(inAppListCardTypeInt);
    }
}
