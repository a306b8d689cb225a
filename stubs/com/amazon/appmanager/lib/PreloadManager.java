/*
 * Stand-in for the device's preload manager (com.amazon.appmanager.lib), an on-device service of
 * preloading devices that cannot be had here. This device has no preload: no associate tag.
 */
package com.amazon.appmanager.lib;

import android.content.Context;
import android.os.RemoteException;

import com.amazon.maft.metrics.MetricsFactory;

public class PreloadManager {
    private static final PreloadManager DEFAULT = new PreloadManager();

    public static PreloadManager getDefault() {
        return DEFAULT;
    }

    public String getPreloadAssociateTagWithoutRegionId(final Context context, final MetricsFactory factory)
            throws RemoteException {
        return null;
    }
}
