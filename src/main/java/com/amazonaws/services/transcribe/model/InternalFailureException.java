/*
 * Message-only exception built on AmazonServiceException, with a fixed serialVersionUID of 1 and
 * no extra state.
 */
package com.amazonaws.services.transcribe.model;

import com.amazonaws.AmazonServiceException;

public class InternalFailureException extends AmazonServiceException {

    public static final long serialVersionUID = 1L;

    public InternalFailureException(String string) {
        super(string);
    }

}
