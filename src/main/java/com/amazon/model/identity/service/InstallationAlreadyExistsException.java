/*
 * Reports that an installation already exists; getMessage returns the parent's message unchanged.
 */
package com.amazon.model.identity.service;

import com.amazon.CoralAndroidClient.Exception.CoralException;

public class InstallationAlreadyExistsException extends CoralException {

    public InstallationAlreadyExistsException(String errorMessage) {
        super(errorMessage);
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
