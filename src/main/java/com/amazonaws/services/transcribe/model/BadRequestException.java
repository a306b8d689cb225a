/*
 * Exception subclass that only passes its message to AmazonServiceException and declares
 * serialization version 1.
 */
package com.amazonaws.services.transcribe.model;

import com.amazonaws.AmazonServiceException;

public class BadRequestException extends AmazonServiceException {

    public static final long serialVersionUID = 1L;

    public BadRequestException(String string) {
        super(string);
    }

}
