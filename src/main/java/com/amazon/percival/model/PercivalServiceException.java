/*
 * Wraps a reason string in a CoralException; getMessage only returns the parent's message.
 */
package com.amazon.percival.model;

import com.amazon.CoralAndroidClient.Exception.CoralException;

public class PercivalServiceException extends CoralException {
	public PercivalServiceException(String reason) {
		super(reason);
	}

	@Override
	public String getMessage() {
		return super.getMessage();
	}
}
