package com.amazon.aa.common.concepts;

import lombok.NonNull;

/**
 * The failure handed to an in-app list's callback: what kind of issue it was and its cause.
 */
public class ErrorResult extends Throwable {
    @NonNull
    public final ErrorType errorType;
    public final Throwable reason;

    public ErrorResult(@NonNull final ErrorType errorType, final Throwable reason) {
        super(reason);
        this.errorType = errorType;
        this.reason = reason;
    }

    public enum ErrorType {
        NO_NETWORK,
        GENERAL_ISSUE,
        BAD_REQUEST
    }

    /**
     * The reason given when the device has no connection.
     */
    public static class NetworkError extends Throwable {
        public NetworkError() {
            super("No network connection");
        }
    }
}
