package com.amazon.aa.core.service.taskjobservice;

import android.content.Context;

/**
 * Utility class that will provide an entry point into services within this package
 */
public class InternalServiceStarter {

    /**
     * Instantiates a new InternalServiceStarter.
     *
     * @param context application context, must not be null
     */
    public InternalServiceStarter(final Context context) {
        // The context is only null-checked and not stored.
        if (context == null) {
            throw new NullPointerException();
        }
    }

    /**
     * Does nothing.
     */
    public void startMapService() {

    }
}
