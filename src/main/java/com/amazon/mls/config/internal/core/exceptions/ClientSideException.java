package com.amazon.mls.config.internal.core.exceptions;

/**
 * A failure on this side (a missing file, a request the service refuses): the data is dropped.
 */
public class ClientSideException extends Exception {
    public ClientSideException(final String message) {
        super(message);
    }

    public ClientSideException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
