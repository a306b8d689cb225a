/*
 * Configuration for the product detail service, adding nothing to the base JSON-backed
 * configuration.
 */
package com.amazon.aa.core.concepts.productdetail;

import com.amazon.aa.core.common.configuration.JsonConfiguration;

import org.json.JSONObject;

public final class ProductDetailServiceConfiguration extends JsonConfiguration {
    public ProductDetailServiceConfiguration(final JSONObject source) {
        super(source);
    }
}
