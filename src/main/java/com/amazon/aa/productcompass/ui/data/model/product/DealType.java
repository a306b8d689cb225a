package com.amazon.aa.productcompass.ui.data.model.product;

import com.amazon.aacommons.utils.RandomUtils;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;

/**
 * Represents the type of an associated deal (e.g. Deal of the Day, Best Deal).
 */
@Getter
public enum DealType {
    /**
     * Represents a "Deal of the Day" associated with a product.
     */
    DEAL_OF_THE_DAY("Deal of the Day"),

    /**
     * Constant names must not collide with another constant's upper-cased display name, or the
     * later map entry overwrites the earlier one.
     */
    BEST_DEAL("Best Deal");

    /**
     * Filled once in the static block below; the map is public and mutable, so outside writes
     * change what get returns.
     */
    public static final Map<String, DealType> upperCaseDealNameToDealTypeMap = new HashMap<>();

    // Each type is reachable by its upper-cased display name and by its constant name
    static {
        for (DealType dt : DealType.values()) {
            upperCaseDealNameToDealTypeMap.put(dt.getDealName().toUpperCase(), dt);
            upperCaseDealNameToDealTypeMap.put(dt.name(), dt);
        }
    }

    /**
     * Runs for each constant during class initialisation, so a null name fails class loading.
     */
    private DealType(final String dealName) {
        if (dealName == null) {
            throw new IllegalArgumentException("dealName is null");
        }

        this.dealName = dealName;
    }

    /**
     * @return the DealType object associated with the given deal name in an case-insensitive manner if found.
     * Returns null otherwise.
     */
    public static DealType get(final String dealName) {
        // Null throws, while an unknown name returns null; callers must handle both.
        if (dealName == null) {
            throw new IllegalArgumentException("dealName is null");
        }

        // Trims and upper-cases, so " deal of the day " and "DEAL_OF_THE_DAY" both resolve to
        // DEAL_OF_THE_DAY. Upper-casing uses the default locale.
        final String trimmedDealName = dealName.trim().toUpperCase();
        return upperCaseDealNameToDealTypeMap.get(trimmedDealName);
    }

    /**
     * @return A randomly-selected enum value.
     */
    public static DealType random() {
        final DealType[] values = DealType.values();
        return values[RandomUtils.sRandom.nextInt(values.length)];
    }

    /**
     * Name of the DealType.
     */
    public final String dealName;
}
