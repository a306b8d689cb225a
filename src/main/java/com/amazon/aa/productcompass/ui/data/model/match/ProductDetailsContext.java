/*
 * Bundles marketplace, language tag, currency code, an ASIN list and a feature name; the Lombok
 * constructor, builder and setters reject null for each field.
 */
package com.amazon.aa.productcompass.ui.data.model.match;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NonNull;

@Data
@Builder
@AllArgsConstructor
public class ProductDetailsContext {
    @NonNull
    public String marketplace;
    @NonNull
    public String languageTag;
    @NonNull
    public String currencyCode;
    @NonNull
    public List<String> asins;
    @NonNull
    public String featureName;
}
