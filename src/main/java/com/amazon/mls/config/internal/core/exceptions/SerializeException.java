package com.amazon.mls.config.internal.core.exceptions;

/**
 * An event that cannot be serialized.
 */
public class SerializeException extends Exception {
    public SerializeException(final String message) {
        super(message);
    }

    public SerializeException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
