package com.amazon.aadatabusservice;

/**
 * Service is experiencing issues and the request cannot be fulfilled now
 */
public class InternalServiceException extends AADataBusServiceRecoverableException {

    /**
     * Creates an exception with message
     *
     * @param message Error message
     */
    public InternalServiceException(final String message) {
        // Recoverable: a retry may succeed once the service recovers.
        super(message);
    }
}
