/*
 * Card types with fixed integer codes that the list adapter uses as view types; a static map turns
 * a code back into its constant.
 */
package com.amazon.aa.common.data;

import java.util.HashMap;
import java.util.Map;

/**
 * An enum containing the different product list card types shown on the products list page.
 */
public enum ProductListCardType {
    LOADING_SPINNER(0),
    DATE_HEADER(1),
    PRODUCT(2);

    private final int mValue;
    /**
     * Filled by the static block once all constants exist; keys are the int codes, so 2 maps to
     * PRODUCT.
     */
    private static Map map = new HashMap<>();

    ProductListCardType(int value) {
        this.mValue = value;
    }

    static {
        for (ProductListCardType productListCardType : ProductListCardType.values()) {
            map.put(productListCardType.mValue, productListCardType);
        }
    }

    public final int getValue() {
        return mValue;
    }

    /**
     * Returns null for an unknown code such as 3 instead of throwing.
     */
    public static ProductListCardType valueOf(int productListCardTypeInt) {
        if (!map.containsKey(productListCardTypeInt)) {
            return null;
        }
        return (ProductListCardType) map.get(productListCardTypeInt);
    }
}
