package com.amazon.aadatabusservice;

import com.amazon.CoralAndroidClient.Exception.CoralException;

/**
 * Base exception returned by the service.
 */
public class AADataBusServiceException extends CoralException {

    /**
     * Creates an exception with message
     *
     * @param message Error message
     */
    public AADataBusServiceException(final String message) {
        // Only a message is kept; no cause is attached, so the underlying failure must be
        // described in the text.
        super(message);
    }

    /**
     * Gets error message
     *
     * @return Error Message
     */
    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
