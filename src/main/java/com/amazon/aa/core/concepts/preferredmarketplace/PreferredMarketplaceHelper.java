package com.amazon.aa.core.concepts.preferredmarketplace;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.amazon.aa.core.common.logging.Log;

import java.util.Locale;

/**
 * A helper class to get information from stored {@link PreferredMarketplace} enum.
 */
public class PreferredMarketplaceHelper {

    public final SharedPreferences mSharedPreferences;

    public PreferredMarketplaceHelper(Context context) {
        // The preferences file name and the "user_selected_marketplace_id" key must match whatever
        // code writes the user's selection.
        SharedPreferences prefs = context.getSharedPreferences("com.amazon.aa.platform.SHARED_PREFS", Context
                .MODE_PRIVATE);

        if (prefs == null)
            throw new IllegalArgumentException(String.format("%s must not be null", "sharedPreferences"));

        mSharedPreferences = prefs;
    }

    /**
     * Retrieves the current preferred marketplace.
     *
     * @return The current preferred marketplace.
     */
    public PreferredMarketplace getCurrentPreferredMarketplace() {
        // The order of precedence is the user's stored selection, then the device locale's
        // country, then US. This method never returns null.
        PreferredMarketplace selectedPFM = null;

        // A missing key yields an empty string, which skips the lookup entirely instead of
        // throwing.
        final String pfmIdString = mSharedPreferences.getString("user_selected_marketplace_id", "");
        if (!TextUtils.isEmpty(pfmIdString)) {
            try {
                // A stored ID that is no longer supported is logged and treated as if no selection
                // had been made, so the device locale is tried next.
                selectedPFM = PreferredMarketplace.fromObfuscatedMarketplaceId(pfmIdString);
            } catch (IllegalArgumentException e) {
                Log.e(PreferredMarketplaceHelper.class, "Error retrieving valid PFM from Shared " +
                        "Preferences", e);
            }
        }

        PreferredMarketplace defaultPFM = selectedPFM;

        if (defaultPFM == null) {
            // Fall back to the device locale if none has been manually set.
            Locale defaultLocale = Locale.getDefault();

            try {
                defaultPFM = PreferredMarketplace.fromDeviceLocale(defaultLocale);
            } catch (IllegalArgumentException e) {
                Log.e(PreferredMarketplaceHelper.class, "Error getting valid PFM from device " +
                        "locale", e);
            }
        }

        // Finally, if that also fails, then default to the United States.
        if (defaultPFM == null) {
            defaultPFM = PreferredMarketplace.US;
        }

        return defaultPFM;
    }
}
