package com.amazon.aadatabusservice;

/**
 * The request is invalid
 */
public class InvalidRequestException extends AADataBusServiceException {

    /**
     * Creates an exception with message
     *
     * @param message Error message
     */
    public InvalidRequestException(final String message) {
        // Not recoverable, so retrying the same request is expected to fail again.
        super(message);
    }
}
