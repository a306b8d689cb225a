/*
 * Holds the products and search terms produced for one processed image.
 */
package com.amazon.aa.share.concepts;

import com.amazon.aa.share.concepts.result.ProductResult;
import com.amazon.aa.share.concepts.result.SearchTermResult;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Represents the elements of the response to processing an image
 */
public final class ImageProcessorResponse {
    private final List<ProductResult> mProducts;
    private final List<SearchTermResult> mSearchTerms;

    public ImageProcessorResponse(final List<ProductResult> products,
                                  final List<SearchTermResult> searchTerms) {
        // Each list is copied into an ImmutableList, so later changes to the caller's list are not
        // seen and the getters return lists that reject modification. A null list or a null
        // element throws NullPointerException.
        this.mProducts = ImmutableList.copyOf(Preconditions.checkNotNull(products));
        this.mSearchTerms = ImmutableList.copyOf(Preconditions.checkNotNull(searchTerms));
    }

    public final List<ProductResult> getProducts() {
        return this.mProducts;
    }

    public final List<SearchTermResult> getSearchTerms() {
        return this.mSearchTerms;
    }
}
