package com.amazon.mls.config.internal.core.exceptions;

/**
 * A failure on the service side: the upload is retried later.
 */
public class ServerSideException extends Exception {
    public ServerSideException(final String message) {
        super(message);
    }

    public ServerSideException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
