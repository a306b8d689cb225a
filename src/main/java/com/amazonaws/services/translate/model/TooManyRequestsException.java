/*
 * Exception subclass that forwards a message to AmazonServiceException and declares serialization
 * version 1, nothing else.
 */
package com.amazonaws.services.translate.model;

import com.amazonaws.AmazonServiceException;

public class TooManyRequestsException extends AmazonServiceException {

    public static final long serialVersionUID = 1L;

    public TooManyRequestsException(String string) {
        super(string);
    }

}
