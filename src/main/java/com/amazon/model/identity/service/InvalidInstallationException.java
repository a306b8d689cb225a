/*
 * Reports an invalid installation; getMessage returns the parent's message unchanged.
 */
package com.amazon.model.identity.service;

import com.amazon.CoralAndroidClient.Exception.CoralException;

public class InvalidInstallationException extends CoralException {

    public InvalidInstallationException(String errorMessage) {
        super(errorMessage);
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
