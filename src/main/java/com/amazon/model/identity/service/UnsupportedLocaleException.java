/*
 * Reports an unsupported locale; getMessage returns the parent's message unchanged.
 */
package com.amazon.model.identity.service;

import com.amazon.CoralAndroidClient.Exception.CoralException;

public class UnsupportedLocaleException extends CoralException {

    public UnsupportedLocaleException(String errorMessage) {
        super(errorMessage);
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
