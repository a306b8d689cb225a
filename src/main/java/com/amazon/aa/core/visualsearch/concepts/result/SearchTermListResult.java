package com.amazon.aa.core.visualsearch.concepts.result;

import com.google.common.base.Preconditions;

import java.util.List;

/**
 * This result holds the search terms found for an image.
 */
public class SearchTermListResult extends Result {
    public final List<SearchTermResult> mSearchTerms;

    public SearchTermListResult(final List<SearchTermResult> searchTerms) {
        mSearchTerms = Preconditions.checkNotNull(searchTerms);
    }
}
