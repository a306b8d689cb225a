package com.amazon.aa.productcompass.ui.data.model.match;

import com.amazon.aacommons.utils.RandomUtils;

/**
 * Types of supported Match pages.
 */
public enum PageType {
    // Product detail page of the Retail product
    Detail,
    // Retail Search Results page
    RetailSearch;

    /**
     * Picks one constant uniformly at random via the shared generator; adding a constant widens
     * the choice automatically.
     */
    public static PageType random() {
        PageType[] values = PageType.values();
        return values[RandomUtils.sRandom.nextInt(values.length)];
    }
}
