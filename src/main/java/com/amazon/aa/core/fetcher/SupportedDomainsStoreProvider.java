/*
 * A raw Domain.Provider that builds a new SupportedDomainsStore, and with it a new database
 * helper, on every provide call.
 */
package com.amazon.aa.core.fetcher;

import android.content.Context;

import com.amazon.aa.core.common.environment.Domain;

public class SupportedDomainsStoreProvider implements Domain.Provider {

    public final Context mContext;

    public SupportedDomainsStoreProvider(final Context context) {
        if(context == null) {
            throw new NullPointerException();
        }

        mContext = context;
    }

    @Override
    public Object provide() {
        return new SupportedDomainsStore(mContext);
    }
}
