/*
 * Stand-in for the device auth SDK (com.amazon.identity.auth.device.api), a sign-in service that is not
 * rebuilt here: the device is signed out, so there is no account, no cookie and no customer attribute.
 */
package com.amazon.identity.auth.device.api;

import android.os.Bundle;

import java.util.concurrent.TimeUnit;

/** The answer of every call while no one is signed in: an error bundle, handed to the callback and the future. */
final class SignedOut implements MAPFuture<Bundle> {
    static final String ERROR_CODE = "com.amazon.dcp.sso.ErrorCode";
    static final String ERROR_MESSAGE = "com.amazon.dcp.sso.ErrorMessage";

    private final Bundle mError = new Bundle();

    SignedOut(final Callback callback) {
        mError.putInt(ERROR_CODE, 1);
        mError.putString(ERROR_MESSAGE, "No account is signed in");
        if (callback != null) {
            callback.onError(mError);
        }
    }

    @Override
    public boolean cancel(final boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public Bundle get() {
        return mError;
    }

    @Override
    public Bundle get(final long timeout, final TimeUnit unit) {
        return mError;
    }
}
