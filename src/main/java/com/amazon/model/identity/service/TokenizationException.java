/*
 * Reports a tokenization failure; getMessage returns the parent's message unchanged.
 */
package com.amazon.model.identity.service;

import com.amazon.CoralAndroidClient.Exception.CoralException;

public class TokenizationException extends CoralException {

    public TokenizationException(String errorMessage) {
        super(errorMessage);
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
