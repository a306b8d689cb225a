package com.amazon.aa.productcompass.ui.data.model;

import com.amazon.aa.productcompass.ui.data.model.product.Product;

import java.util.Map;

import lombok.Builder;
import lombok.NonNull;
import lombok.Value;
import lombok.experimental.NonFinal;

/**
 * A response object for product details.
 */
@Builder
@Value
@NonFinal
public class ProductDetailResponse {
    /**
     * Products keyed by their ASIN.
     */
    @NonNull
    Map<String, Product> asinToProductMap;
}
