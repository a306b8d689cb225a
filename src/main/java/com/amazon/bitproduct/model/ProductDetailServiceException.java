/*
 * Coral exception type for the product detail service; both constructors and getMessage simply
 * defer to CoralException.
 */
package com.amazon.bitproduct.model;

import com.amazon.CoralAndroidClient.Exception.CoralException;

public class ProductDetailServiceException extends CoralException {

    public ProductDetailServiceException() {
        super();
    }

    public ProductDetailServiceException(String message) {
        super(message);
    }

    public String getMessage() {
        return super.getMessage();
    }
}
