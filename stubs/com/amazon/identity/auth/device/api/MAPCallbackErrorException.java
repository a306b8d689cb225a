/*
 * Stand-in for the device auth SDK (com.amazon.identity.auth.device.api), a sign-in service that is not
 * rebuilt here: the device is signed out, so there is no account, no cookie and no customer attribute.
 */
package com.amazon.identity.auth.device.api;

import android.os.Bundle;

public class MAPCallbackErrorException extends Exception {
    private final Bundle mErrorBundle;

    public MAPCallbackErrorException(final Bundle errorBundle) {
        super(errorBundle == null ? null : errorBundle.getString(SignedOut.ERROR_MESSAGE));
        mErrorBundle = errorBundle;
    }

    public Bundle getErrorBundle() {
        return mErrorBundle;
    }
}
