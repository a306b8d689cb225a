package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.model.MobileWeblabException;

/**
 * The service answered 429.
 */
public class ThrottledServiceCallException extends MobileWeblabException {
    /**
     * Only the message is kept; callers tell throttling apart from other failures by this type.
     */
    public ThrottledServiceCallException(final String message) {
        super(message);
    }
}
