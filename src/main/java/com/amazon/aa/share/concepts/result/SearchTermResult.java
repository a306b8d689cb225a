/*
 * Result variant holding one non-empty search term.
 */
package com.amazon.aa.share.concepts.result;

import com.google.common.base.Preconditions;

public class SearchTermResult extends Result {
    private final String mSearchTerm;

    public SearchTermResult(final String searchTerm) {
        // Null is rejected first with NullPointerException, then an empty string with
        // IllegalArgumentException; whitespace-only terms pass.
        this.mSearchTerm = Preconditions.checkNotNull(searchTerm);
        Preconditions.checkArgument(!searchTerm.isEmpty());
    }

    public String getSearchTerm() {
        return this.mSearchTerm;
    }
}
