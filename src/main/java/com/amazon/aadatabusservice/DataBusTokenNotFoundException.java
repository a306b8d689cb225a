package com.amazon.aadatabusservice;

/**
 * Treated as recoverable, so callers that retry on the recoverable base type also retry here.
 */
public class DataBusTokenNotFoundException extends AADataBusServiceRecoverableException {

    /**
     * Creates an exception with message
     *
     * @param message Error message
     */
    public DataBusTokenNotFoundException(final String message) {
        super(message);
    }
}
