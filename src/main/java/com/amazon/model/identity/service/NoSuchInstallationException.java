/*
 * Reports that no such installation exists; getMessage returns the parent's message unchanged.
 */
package com.amazon.model.identity.service;

import com.amazon.CoralAndroidClient.Exception.CoralException;

public class NoSuchInstallationException extends CoralException {

    public NoSuchInstallationException(String errorMessage) {
        super(errorMessage);
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
