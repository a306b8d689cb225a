/*
 * Data-bus service exception marked unrecoverable; the no-argument constructor passes a null
 * message up.
 */
package com.amazon.aadatabusservice;

public class AADataBusServiceUnrecoverableException extends AADataBusServiceException {

    public AADataBusServiceUnrecoverableException() {
        super(null);
    }

    public AADataBusServiceUnrecoverableException(final String message) {
        super(message);
    }
}
