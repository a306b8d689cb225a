package com.amazon.aa.core.match.ui.context;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.aa.core.common.validate.Validator;

/**
 * An implementation of {@link MarkerSource} which keeps the FAB home marker in a shared pref
 */

public class SharedPreferencesMarkerSource implements MarkerSource {

    public final String mKey;
    public final SharedPreferences mSharedPreferences;

    /**
     * Creates a new instance with a given context and key
     * @param context Context used the get the app context and shared prefs file
     * @param key Key for the shared pref value
     */

    public SharedPreferencesMarkerSource(final Context context, final String key) {
        // Both checks run before any preference access so a bad argument fails at construction.
        Validator.sSingleton.notNull("context", context);
        Validator.sSingleton.notNullOrEmpty("key", key);
        // The application context is used so the preferences are not tied to a shorter-lived
        // context; every key shares this one private file.
        mSharedPreferences = context.getApplicationContext().getSharedPreferences(
                "com.amazon.aa.match.ui.context.SHARED_PREFS", Context.MODE_PRIVATE);
        mKey = key;
    }
}
