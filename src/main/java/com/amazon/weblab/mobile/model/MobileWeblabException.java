package com.amazon.weblab.mobile.model;

/**
 * A failure of the weblab client.
 */
public class MobileWeblabException extends Exception {
    /**
     * Checked, so callers of the client must handle or declare it.
     */
    public MobileWeblabException(final String message) {
        super(message);
    }

    public MobileWeblabException(final Throwable cause) {
        super(cause);
    }

    public MobileWeblabException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
