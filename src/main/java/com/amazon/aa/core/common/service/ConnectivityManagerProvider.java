/*
 * Supplies the system ConnectivityManager for a Domain registry, asking the context held since
 * construction each time provide() runs; a null context fails fast with NullPointerException.
 */
package com.amazon.aa.core.common.service;

import android.content.Context;
import android.net.ConnectivityManager;

import com.amazon.aa.core.common.environment.Domain;

/**
 * This is the connectivity manager provider. It provides {@link ConnectivityManager}
 *
 */
public class ConnectivityManagerProvider implements Domain.Provider {
    public final Context mContext;

    public ConnectivityManagerProvider(final Context context) {
        if (context == null) {
            throw new NullPointerException();
        }

        mContext = context;
    }

    @Override
    public Object provide() {
        // Returns Object because the raw Domain.Provider is implemented; the result may be null,
        // which onStartJob treats as no connection.
        return (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
