/*
 * Value describing a product-details request: the locale that picks the PDS endpoint, the asins
 * list and a feature name, with Lombok null checks, equality and toString.
 */
package com.amazon.aa.core.comparison.service;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.ToString;

@AllArgsConstructor
@EqualsAndHashCode
@ToString
public class ComparisonHorizonteProductDetailsRequest {
    @NonNull
    public final String marketplaceLocale;

    @NonNull
    public final List<String> asins;

    @NonNull
    public final String featureName;
}
