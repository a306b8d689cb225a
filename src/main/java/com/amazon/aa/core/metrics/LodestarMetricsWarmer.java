/*
 * Keeps the application context of the given context and defines no other behavior.
 */
package com.amazon.aa.core.metrics;

import android.content.Context;

public class LodestarMetricsWarmer {

    public final Context mContext;

    public LodestarMetricsWarmer(final Context context) {
        this.mContext = context.getApplicationContext();
    }

}
