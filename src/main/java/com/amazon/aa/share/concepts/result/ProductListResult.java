/*
 * Result variant wrapping a required list of product results. The list is stored as given, not
 * copied, so later changes by the caller show through.
 */
package com.amazon.aa.share.concepts.result;

import com.google.common.base.Preconditions;

import java.util.List;

public class ProductListResult extends Result {
    private final List<ProductResult> mProductResults;

    public ProductListResult(final List<ProductResult> productResults) {
        this.mProductResults = Preconditions.checkNotNull(productResults);
    }

    public List<ProductResult> getProductResults() {
        return this.mProductResults;
    }
}
