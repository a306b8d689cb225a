package com.amazon.aa.core.visualsearch.concepts.result;

import com.google.common.base.Preconditions;

import java.util.List;

/**
 * This result holds the products found for an image.
 */
public class ProductListResult extends Result {
    public final List<ProductResult> mProductResults;

    public ProductListResult(final List<ProductResult> productResults) {
        mProductResults = Preconditions.checkNotNull(productResults);
    }
}
