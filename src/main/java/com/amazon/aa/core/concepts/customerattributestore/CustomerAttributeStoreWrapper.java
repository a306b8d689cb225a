package com.amazon.aa.core.concepts.customerattributestore;

import android.os.Bundle;

import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.MAPFuture;

/**
 * Interface over the customer attribute store so it can be replaced, for example in tests.
 */
public interface CustomerAttributeStoreWrapper {

    /**
     * Gets an attribute from a given namespace.
     *
     * @param namespace the namespace
     * @param key the key for the value
     * @param callback the callback for handling the result or error response of the request
     *
     * @return the future holding the result of the request
     */
    MAPFuture<Bundle> getAttribute(String namespace, String key, Callback callback);

}
