package com.amazon.weblab.mobile.service;

/**
 * The request line is longer than the service accepts.
 */
public class UriTooLongException extends RuntimeException {
    public final int mRequestLength;

    public UriTooLongException(final String message, final int requestLength) {
        // The length is added to the message and kept as a field, e.g. "Too long" with 9000 gives
        // "Too long (9000 characters)".
        super(message + " (" + requestLength + " characters)");
        mRequestLength = requestLength;
    }
}
