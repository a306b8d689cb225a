package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.model.MobileWeblabException;

/**
 * The service answered with a 5xx status.
 */
public class InternalServerErrorException extends MobileWeblabException {
    /**
     * A subtype, so catching MobileWeblabException also catches it.
     */
    public InternalServerErrorException(final String message) {
        super(message);
    }
}
