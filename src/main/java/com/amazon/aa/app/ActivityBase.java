package com.amazon.aa.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.amazon.aa.core.builder.settings.SettingsStoreProvider;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.interfaces.SettingsStore;
import com.amazon.aa.core.concepts.settings.SharedPreferencesSettingsStore;

/**
 * Base of the app's plain (framework) activities: a screen's creation stores that the app has been
 * launched, which the background jobs and the settings notifications wait for.
 */
public class ActivityBase extends Activity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppLaunched(this);
    }

    /**
     * Stores that the app has been launched, as the share screen does.
     */
    static void setAppLaunched(final Context context) {
        ((SharedPreferencesSettingsStore) Domain.sCurrent.getOrRegister(SettingsStore.class,
                new SettingsStoreProvider(context.getApplicationContext()))).mSettingsSharedPreferences.edit()
                .putBoolean("HasAppLaunched", true).apply();
    }
}
