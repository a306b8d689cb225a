package com.amazon.aa.core.visualsearch.concepts;

import com.amazon.aa.core.visualsearch.concepts.result.ProductResult;
import com.amazon.aa.core.visualsearch.concepts.result.SearchTermResult;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Defines the response of processing an image.
 *
 * The response may contain zero or more results, and there
 * are multiple types of results. Products or SearchTerms are
 * an example of results.
 */
public final class ImageProcessorResponse {

    public final List<ProductResult> mProducts;

    public final List<SearchTermResult> mSearchTerms;

    /**
     * Both lists are required; a null one throws NullPointerException, while an empty one is
     * accepted and means no results of that type.
     */
    public ImageProcessorResponse(List<ProductResult> products, List<SearchTermResult> searchTerms) {
        if (products == null) {
            throw new NullPointerException();
        }
        // Copying into an ImmutableList means later changes to the caller's list are not seen, and
        // the copy throws if the list holds a null element.
        mProducts = ImmutableList.copyOf(products);

        if (searchTerms == null) {
            throw new NullPointerException();
        }
        mSearchTerms = ImmutableList.copyOf(searchTerms);
    }
}
