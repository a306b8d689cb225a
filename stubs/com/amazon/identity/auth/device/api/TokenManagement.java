/*
 * Stand-in for the device auth SDK (com.amazon.identity.auth.device.api), a sign-in service that is not
 * rebuilt here: the device is signed out, so there is no account, no cookie and no customer attribute.
 */
package com.amazon.identity.auth.device.api;

import android.content.Context;
import android.os.Bundle;

public class TokenManagement {
    public TokenManagement(final Context context) {
    }

    /** With no one signed in there are no cookies: the callback gets the error bundle. */
    public MAPFuture<Bundle> getCookies(final String account, final String domain, final Bundle options,
                                        final Callback callback) {
        return new SignedOut(callback);
    }
}
