package com.amazon.aa.core.visualsearch.concepts.result;

import com.google.common.base.Preconditions;

/**
 * This result represents an error of the visual search.
 */
public class ErrorResult extends Result {
    public final ErrorType mErrorType;

    public ErrorResult(final ErrorType errorType) {
        mErrorType = Preconditions.checkNotNull(errorType);
    }

    public ErrorType getErrorType() {
        return mErrorType;
    }

    public enum ErrorType {
        NO_NETWORK,
        UNKNOWN
    }
}
