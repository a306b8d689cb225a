package com.amazon.aa.core.settings.manager;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Manages Permissions such as Does the user have permission to show the overlay offer.
 */
public class PermissionsManager {

    public final Context mContext;

    public PermissionsManager(
            final Context context) {
        if (context == null) { throw new NullPointerException(); }
        mContext = context;
    }

    /**
     * Check whether the overlay permission needed to show an offer is granted.
     * @return whether or not the permission is required and granted.
     */
    public boolean hasPermissionToShowOffer() {
        boolean hasPermissionToShowOffer;
        // Below API 23 overlays need no runtime grant, so permission is reported as held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPermissionToShowOffer = android.provider.Settings.canDrawOverlays(mContext);
        } else {
            hasPermissionToShowOffer = true;
        }
        return hasPermissionToShowOffer;
    }
}
