package com.amazon.aa.core.weblab;

import android.content.Context;

import com.amazon.aa.core.common.environment.Domain;

/**
 * Provides the {@link WeblabTriggerStore} over the app's weblab trigger preferences.
 */
public class WeblabTriggerStoreProvider implements Domain.Provider<WeblabTriggerStore> {
    public final Context mContext;

    public WeblabTriggerStoreProvider(final Context context) {
        if (context == null) {
            throw new NullPointerException();
        }
        mContext = context.getApplicationContext();
    }

    @Override
    public WeblabTriggerStore provide() {
        return new WeblabTriggerStore(mContext.getSharedPreferences(
                "com.amazon.aa.core.weblab.WEBLAB_TRIGGERS", Context.MODE_PRIVATE));
    }
}
