package com.amazon.aa.share.data;

import com.amazon.aa.share.concepts.result.Result;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Stores a list of results in memory.
 */
public class ResultsDataHolder {
    /**
     * Guards mResults, which is reassigned as a whole and never mutated in place.
     */
    private final Object mLock = new Object();
    List<Result> mResults = ImmutableList.of();

    /**
     * Gets a list of Results previously set on this holder instance.
     *
     * @return the set list of results.
     */
    public List<Result> getResults() {
        synchronized (mLock) {
            // The stored list is an immutable copy, so callers can read it without holding the
            // lock.
            return mResults;
        }
    }

    /**
     * Sets a list of results to be retrieved later by the same instance of this class.
     * This setter guarantees precondition that a non-null list of results will be provided.
     *
     * @param results the results to set.
     */
    public void setResults(List<Result> results) {
        Preconditions.checkNotNull(results);
        synchronized (mLock) {
            // Copying detaches the holder from later changes to the caller's list; copyOf also
            // rejects null elements.
            mResults = ImmutableList.copyOf(results);
        }
    }

    /**
     * Checks whether there are currently Results set to this instance.
     *
     * @return true if the current list of results is not empty. False otherwise.
     */
    public boolean hasResults() {
        synchronized (mLock) {
            return !mResults.isEmpty();
        }
    }

    /**
     * Sets an empty list of results to this instance.
     * We recommend for some memory safety you call this method when you're done retrieving results.
     * For example after rendering them.
     */
    public void clearResults() {
        synchronized (mLock) {
            // Replaces the list with an empty one, so getResults never returns null.
            mResults = ImmutableList.of();
        }
    }
}
