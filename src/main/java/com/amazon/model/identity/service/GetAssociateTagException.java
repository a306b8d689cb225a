/*
 * Reports a failure to get an associate tag; getMessage only returns the parent's message
 * unchanged.
 */
package com.amazon.model.identity.service;

import com.amazon.CoralAndroidClient.Exception.CoralException;

public class GetAssociateTagException extends CoralException {

    public GetAssociateTagException(String errorMessage) {
        super(errorMessage);
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
