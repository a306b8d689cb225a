/*
 * Stand-in for the device auth SDK (com.amazon.identity.auth.device.api), a sign-in service that is not
 * rebuilt here: the device is signed out, so there is no account, no cookie and no customer attribute.
 */
package com.amazon.identity.auth.device.api;

import android.content.Context;

public class MAPAccountManager {
    public MAPAccountManager(final Context context) {
    }

    /** @return the signed-in account, or null: no one is signed in. */
    public String getAccount() {
        return null;
    }
}
