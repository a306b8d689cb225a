/*
 * Forwards the associate-tag lookup to the app-manager library's default PreloadManager after
 * rejecting null arguments. It is an instance class that Mdip receives through its constructor.
 */
package com.amazon.aa.core.mdip;

import android.content.Context;
import android.os.RemoteException;

import com.amazon.maft.metrics.MetricsFactory;

public class PreloadManager {
    public PreloadManager() {
    }

    public String getPreloadAssociateTagWithoutRegionId(Context context, MetricsFactory factory)
            throws RemoteException {
        if (context == null) {
            throw new NullPointerException();
        }

        if (factory == null) {
            throw new NullPointerException();
        }

        // The library instance is fetched on every call rather than stored.
        com.amazon.appmanager.lib.PreloadManager preloadManager =
            com.amazon.appmanager.lib.PreloadManager.getDefault();
        return preloadManager.getPreloadAssociateTagWithoutRegionId(context, factory);
    }
}
