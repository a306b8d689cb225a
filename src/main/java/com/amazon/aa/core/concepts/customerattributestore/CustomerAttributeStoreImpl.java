package com.amazon.aa.core.concepts.customerattributestore;

import android.content.Context;
import android.os.Bundle;

import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPFuture;

/**
 * Thin delegate so callers depend on the wrapper interface rather than the static store accessor.
 */
public class CustomerAttributeStoreImpl implements CustomerAttributeStoreWrapper {

    private final CustomerAttributeStore mCustomerAttributeStore;

    /**
     * Constructs a wrapper repository for the CustomerAttributeStore
     *
     * @param context the context to use
     */
    public CustomerAttributeStoreImpl(final Context context) {
        // The store instance is fetched once per wrapper and reused for every call.
        mCustomerAttributeStore = CustomerAttributeStore.getInstance(context);
    }

    /**
     * Gets an attribute from a given namespace.
     *
     * @param namespace the namespace
     * @param key the key for the value
     * @param callback the callback for handling the result or error response of the request
     *
     * @return the future holding the result of the request
     */
    @Override
    public MAPFuture<Bundle> getAttribute(String namespace, String key, Callback callback) {
        // Passes straight through; the result arrives both via the callback and the returned
        // future.
        return mCustomerAttributeStore.getAttribute(namespace, key, callback);
    }

}
