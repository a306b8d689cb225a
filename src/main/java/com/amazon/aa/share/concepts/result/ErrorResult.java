/*
 * Result variant that carries a required error kind, either no network or unknown.
 */
package com.amazon.aa.share.concepts.result;

import com.google.common.base.Preconditions;

public class ErrorResult extends Result {
    private final ErrorType mErrorType;

    public ErrorResult(final ErrorType errorType) {
        this.mErrorType = Preconditions.checkNotNull(errorType);
    }

    public ErrorType getErrorType() {
        return this.mErrorType;
    }

    public enum ErrorType {
        NO_NETWORK,
        UNKNOWN
    }
}
