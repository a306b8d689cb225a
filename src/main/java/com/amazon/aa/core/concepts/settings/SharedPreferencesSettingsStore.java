package com.amazon.aa.core.concepts.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.amazon.aa.core.concepts.interfaces.SettingsStore;
import com.amazon.aa.core.concepts.pcomp.PageType;

/**
 * Settings store wrapper around {@link SharedPreferences}.
 * This class is thread-safe, provided that SharedPreferences is thread-safe.
 *
 */
public class SharedPreferencesSettingsStore implements SettingsStore {
    @VisibleForTesting
    private static final String SETTINGS_SHARED_PREFS = "com.amazon.aa.settings.SHARED_PREFS";

    /**
     * @deprecated older key of the disclosure flag, should use {@code DISCLOSURE_ACCEPTED_V2}
     */
    @Deprecated
    @VisibleForTesting
    private static final String DISCLOSURE_ACCEPTED = "IsDisclosureAccepted";

    private static final String DISCLOSURE_ACCEPTED_V2 = "IsDisclosureAccepted.v2";

    /**
     * Key variable with common "Is Enabled" suffix for easier readability,
     * that is {@code <PageType>.IsEnabled}
     */
    private static final String IS_ENABLED = ".IsEnabled";

    /**
     * Both overloads build the same key shape, for example "Foo" becomes "Foo.IsEnabled". Renaming
     * the suffix would orphan every stored flag.
     */
    public static String getIsEnabledKey(final String key) {
        return key + IS_ENABLED;
    }

    public static String getIsEnabledKey(final PageType contentType) {
        // This relies on PageType's toString, so changing how a PageType prints changes the key
        // and loses the saved settings.
        return contentType + IS_ENABLED;
    }

    /**
     * SharedPreferences reference for a private app file that can be used for general settings
     */
    public final SharedPreferences mSettingsSharedPreferences;

    /**
     * Initializes the settings store.
     *
     * @param context Context for usage of Shared Preferences.
     */
    public SharedPreferencesSettingsStore(@NonNull final Context context) {
        // MODE_PRIVATE keeps the file readable only by this app's UID. The name must stay fixed or
        // existing settings are no longer found.
        mSettingsSharedPreferences = context.getSharedPreferences(SETTINGS_SHARED_PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public boolean isDeprecatedDisclosureAccepted() {
        // This reads only the old key, so callers decide how to treat disclosures accepted before
        // the v2 key existed.
        return mSettingsSharedPreferences.getBoolean(DISCLOSURE_ACCEPTED, false);
    }

    @Override
    public boolean isDisclosureAccepted() {
        return mSettingsSharedPreferences.getBoolean(DISCLOSURE_ACCEPTED_V2, false);
    }

    @Override
    public boolean isWorkflowEnabled(@NonNull PageType contentType) {
        // A page type with no stored value counts as enabled.
        return mSettingsSharedPreferences.getBoolean(getIsEnabledKey(contentType), true);
    }

    @Override
    public boolean saveWorkflowEnabled(@NonNull PageType contentType, boolean isEnabled) {
        // commit() writes synchronously and returns whether the write succeeded. Switching to
        // apply() would lose that result.
        return mSettingsSharedPreferences.edit().putBoolean(getIsEnabledKey(contentType), isEnabled).commit();
    }

}
