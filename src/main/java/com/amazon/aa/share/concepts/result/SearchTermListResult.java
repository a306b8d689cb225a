/*
 * Result variant wrapping a required list of search terms. The list is stored as given, not
 * copied, so later changes by the caller show through.
 */
package com.amazon.aa.share.concepts.result;

import com.google.common.base.Preconditions;

import java.util.List;

public class SearchTermListResult extends Result {
    private final List<SearchTermResult> mSearchTerms;

    public SearchTermListResult(final List<SearchTermResult> searchTerms) {
        this.mSearchTerms = Preconditions.checkNotNull(searchTerms);
    }

    public List<SearchTermResult> getSearchTerms() {
        return this.mSearchTerms;
    }
}
