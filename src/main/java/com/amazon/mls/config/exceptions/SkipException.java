package com.amazon.mls.config.exceptions;

/**
 * An event that is skipped: it cannot be serialized or is not valid.
 */
public class SkipException extends RuntimeException {
    public SkipException(final String message) {
        super(message);
    }

    public SkipException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
