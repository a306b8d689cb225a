package com.amazon.aa.core.builder.settings;

import android.content.Context;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.interfaces.SettingsStore;
import com.amazon.aa.core.concepts.settings.SharedPreferencesSettingsStore;

/**
 * Provides the {@link SettingsStore}, a {@link SharedPreferencesSettingsStore} (callers cast to it).
 */
public class SettingsStoreProvider implements Domain.Provider<SettingsStore> {

    public final Context mContext;

    public SettingsStoreProvider(final Context context) {
        if (context == null) { throw new NullPointerException(); }
        mContext = context;
    }

    @Override
    public SettingsStore provide() {
        return new SharedPreferencesSettingsStore(mContext);
    }
}
