/*
 * Stand-in for the device auth SDK (com.amazon.identity.auth.device.api), a sign-in service that is not
 * rebuilt here: the device is signed out, so there is no account, no cookie and no customer attribute.
 */
package com.amazon.identity.auth.device.api;

import android.content.Context;
import android.os.Bundle;

public class CustomerAttributeStore {
    private static CustomerAttributeStore sInstance;

    public static synchronized CustomerAttributeStore getInstance(final Context context) {
        if (sInstance == null) {
            sInstance = new CustomerAttributeStore();
        }
        return sInstance;
    }

    /** With no one signed in there are no attributes: the callback gets the error bundle. */
    public MAPFuture<Bundle> getAttribute(final String namespace, final String key, final Callback callback) {
        return new SignedOut(callback);
    }
}
