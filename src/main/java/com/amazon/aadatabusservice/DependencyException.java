package com.amazon.aadatabusservice;

/**
 * Service is experiencing issues with a downstream dependency
 */
public class DependencyException extends AADataBusServiceRecoverableException {

    /**
     * Creates an exception with message
     *
     * @param message Error message
     */
    public DependencyException(final String message) {
        // Recoverable: a retry may succeed once the dependency recovers.
        super(message);
    }
}
