/*
 * Keeps the latest list of visual search results and an optional XCompResult, guarding each read
 * and write with one lock object. Lists are stored as immutable copies, so a list returned by
 * getResults never changes under the caller. clearResults resets both values together.
 */
package com.amazon.aa.core.visualsearch.data;

import com.amazon.aa.core.comparison.model.XCompResult;
import com.amazon.aa.core.visualsearch.concepts.result.Result;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Data holder for {@link Result} and its response.
 *
 * Implementation is thread-safe; MT-Safety Enforced.
 */
public class ResultsDataHolder {

    public final Object mLock = new Object();

    public XCompResult mXCompResult;

    public List<Result> mResults = ImmutableList.of();

    public void clearResults() {
        synchronized (mLock) {
            mResults = ImmutableList.of();
            mXCompResult = null;
        }
    }

    public List<Result> getResults() {
        synchronized (mLock) {
            return mResults;
        }
    }

    public Optional<XCompResult> getXCompResult() {
        synchronized (mLock) {
            return Optional.fromNullable(mXCompResult);
        }
    }

    public boolean hasResults() {
        synchronized (mLock) {
            // Calling getXCompResult here takes mLock again, which Java's intrinsic locks allow on
            // the same thread. The result is true when either value is set.
            return !mResults.isEmpty() || getXCompResult().isPresent();
        }
    }

    /**
     * A null list is rejected before the lock is taken, and the Guava copy also rejects null
     * elements.
     */
    public void setResults(List<Result> results) {
        if (results == null) {
            throw new NullPointerException();
        }
        synchronized (mLock) {
            mResults = ImmutableList.copyOf(results);
        }
    }

    public void setXCompResult(XCompResult xCompResult) {
        if (xCompResult == null) {
            throw new NullPointerException();
        }
        synchronized (mLock) {
            mXCompResult = xCompResult;
        }
    }
}
