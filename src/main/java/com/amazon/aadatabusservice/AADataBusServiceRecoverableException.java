package com.amazon.aadatabusservice;

/**
 * Client is supposed to retry the operation when it gets such exception.
 */
public class AADataBusServiceRecoverableException extends AADataBusServiceException {

    /**
     * Creates an exception with message
     *
     * @param message Error message
     */
    public AADataBusServiceRecoverableException(final String message) {
        // Subclasses of this type signal that the same call may succeed if retried.
        super(message);
    }
}
