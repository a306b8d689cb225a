package com.amazon.aa.core.visualsearch.concepts.result;

import com.google.common.base.Preconditions;

/**
 * This result holds one search term.
 */
public class SearchTermResult extends Result {
    public final String mSearchTerm;

    public SearchTermResult(final String searchTerm) {
        mSearchTerm = Preconditions.checkNotNull(searchTerm);
        Preconditions.checkArgument(!searchTerm.isEmpty());
    }
}
