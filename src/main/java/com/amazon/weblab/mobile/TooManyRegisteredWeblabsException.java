package com.amazon.weblab.mobile;

/**
 * More weblabs were registered than a client takes.
 */
public class TooManyRegisteredWeblabsException extends RuntimeException {
    /**
     * Unchecked, so registration calls need not declare it.
     */
    public TooManyRegisteredWeblabsException(final String message) {
        super(message);
    }
}
