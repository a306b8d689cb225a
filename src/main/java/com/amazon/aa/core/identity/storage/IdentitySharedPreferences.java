package com.amazon.aa.core.identity.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.aa.core.common.collections.SharedPreferencesKeyMaker;

import java.util.Locale;

/**
 * A Utility class for accessing Identity's Android {@link SharedPreferences}
 */
public final class IdentitySharedPreferences
{
    // Keys are "InstallationUpdated." followed by the lower-cased, trimmed suffix
    public static final SharedPreferencesKeyMaker INSTALLATION_UPDATED_KEY_MAKER =
            new SharedPreferencesKeyMaker("InstallationUpdated.", new SharedPreferencesKeyMaker.SuffixFormatter()
            {
                @Override
                public String format(final String suffix)
                {
                    // Locale.US keeps lower-casing independent of the device locale, so "EN_US "
                    // and "en_us" map to the same key.
                    return suffix.toLowerCase(Locale.US).trim();
                }
            });

    /**
     * Gets the {@link SharedPreferences}
     */
    public static SharedPreferences getInstance(final Context context)
    {
        // Fixed file name; changing it orphans all stored InstallationUpdated flags, causing
        // updates to be resent.
        return context.getSharedPreferences("com.amazon.aa.identity.SHARED_PREFS", Context.MODE_PRIVATE);
    }
}
