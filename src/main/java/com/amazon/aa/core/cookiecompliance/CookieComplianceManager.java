package com.amazon.aa.core.cookiecompliance;

import android.content.SharedPreferences;

import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.interfaces.Runtime;
import com.amazon.aa.core.concepts.interfaces.TimeFetcher;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.concepts.preferredmarketplace.PreferredMarketplace;
import com.amazon.aa.core.runtime.RuntimeImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import lombok.NonNull;

/**
 * Cookie Compliance manager for the enabler apps.
 *
 * This class will define the core behavior for the compliance manager. It will
 * allow for each of the {@code CookieComplianceDataType} types enumerated in there respectively to
 * be toggled and get there respective status. It will toggle the user specified option to permanent
 * store to shared preferences.
 *
 * By default, all data collectors are enabled, and users opt out of particular data collectors
 * (data types) by using the toggle screens.
 */
public class CookieComplianceManager {
    /**
     * Static locks are shared by every instance, so managers over different preference files still
     * serialize with each other.
     */
    public static final Object SHARED_PREFERENCES_LOCK = new Object();
    public static final Object CALLBACK_LOCK = new Object();

    public final SharedPreferences sharedPreferences;
    public final Runtime runtime;

    public final List<PreferredMarketplace> supportedMarketplaces;

    public final TimeFetcher timeFetcher;
    public final long reminderExpiryTimeMillis;
    public final long recurringReminderIntervalMillis;

    /**
     * Map of registered callbacks.
     *
     * Callback are identified by their {@link CookieComplianceDataType} and a key that must be
     * specified by the caller.
     */
    public final Map<CookieComplianceDataType, Map<String, StatusChangedCallback>> statusChangedCallbackMap
            = new HashMap<>();

    /**
     * Initializes a new instance of the {@link CookieComplianceManager} class.
     *
     * @param sharedPreferences For persistent data storage capabilities.
     * @param runtime A Runtime instance to obtain device specific configuration.
     * @param supportedMarketplaces The list of marketplaces for which this compliance manager
     *                              should support.
     * @param timeFetcher A TimeFetcher instance to obtain a reference of time in milliseconds.
     * @param reminderExpiryTimeMillis A duration of time where a cookie reminder is considered
     *                                 active.
     * @param recurringReminderIntervalMillis A duration of time between when cookie reminders
     *                                        should be shown.
     */
    public CookieComplianceManager(
            @NonNull final SharedPreferences sharedPreferences,
            @NonNull final Runtime runtime,
            @NonNull final List<PreferredMarketplace> supportedMarketplaces,
            @NonNull final TimeFetcher timeFetcher,
            final long reminderExpiryTimeMillis,
            final long recurringReminderIntervalMillis) {
        this.sharedPreferences = sharedPreferences;
        this.runtime = runtime;
        this.supportedMarketplaces = supportedMarketplaces;
        this.timeFetcher = timeFetcher;
        this.reminderExpiryTimeMillis = reminderExpiryTimeMillis;
        this.recurringReminderIntervalMillis = recurringReminderIntervalMillis;
    }

    /**
     * Retrieve the current toggle status for the supplied {@code CookieComplianceDataType}.
     *
     * @param type (category of data) associated with the setting to retrieve.
     * @return The status associated with the setting, where
     *         {@code true} implies a user has opted to have it on or enabled
     *         {@code false} implies a user has opted to have it off or disabled.
     */
    public boolean getToggleStatus(final CookieComplianceDataType type) {
        // A missing key counts as enabled, so data collection is on until the user opts out.
        return sharedPreferences.getBoolean(type.name(), true);
    }

    /**
     * Acknowledges the reminder and sets the start time to 0.
     */
    public void acknowledgeCookieReminder() {
        // Zero is written to the stored reminder time; shouldDisplayReminder then shows no banner.
        sharedPreferences.edit().putLong("LastRemindedTimeMillis", 0L).apply();
    }

    /**
     * Which cookie banner to show now. The first check shows the existing-customer notification and
     * stores its time under "LastRemindedTimeMillis"; an unacknowledged banner is shown again as a
     * reminder while it is active (reminderExpiryTimeMillis) and again every
     * recurringReminderIntervalMillis; once acknowledged (time 0) no banner shows.
     */
    public CookieComplianceReminderType shouldDisplayReminder() {
        final long nowMillis = timeFetcher.getTimeMillis();
        synchronized (SHARED_PREFERENCES_LOCK) {
            if (!sharedPreferences.contains("LastRemindedTimeMillis")) {
                sharedPreferences.edit().putLong("LastRemindedTimeMillis", nowMillis).apply();
                return CookieComplianceReminderType.EXISTING_CUSTOMER;
            }
            final long lastRemindedTimeMillis = sharedPreferences.getLong("LastRemindedTimeMillis", 0L);
            if (lastRemindedTimeMillis == 0L) {
                return CookieComplianceReminderType.NONE;
            }
            if (nowMillis - lastRemindedTimeMillis < reminderExpiryTimeMillis) {
                return CookieComplianceReminderType.REMINDER;
            }
            if (nowMillis - lastRemindedTimeMillis >= recurringReminderIntervalMillis) {
                sharedPreferences.edit().putLong("LastRemindedTimeMillis", nowMillis).apply();
                return CookieComplianceReminderType.REMINDER;
            }
            return CookieComplianceReminderType.NONE;
        }
    }

    /**
     * Determines whether or not the user should be shown cookie reminders for the specified
     * marketplace.
     *
     * @return {@code true} if the user should be shown cookie reminders, {@code false} otherwise.
     */
    public boolean doesMarketplaceRequireCookieCompliance() {
        try {
            // Assumes the Runtime is a RuntimeImpl; any other implementation throws
            // ClassCastException, which is not caught. Blocks until the platform info future
            // completes.
            final PlatformInfo platformInfo = ((RuntimeImpl) runtime).getPlatformInfo().get();

            final PreferredMarketplace marketplace
                = PreferredMarketplace.fromMarketplace(platformInfo.marketplaceLocale);

            return supportedMarketplaces.contains(marketplace);
        } catch (final InterruptedException | ExecutionException | IllegalArgumentException e) {
            Log.e(
                    CookieComplianceManager.class,
                    "[doesMarketplaceRequireCookieCompliance] failed to getPlatformInfo: "
                            + e.toString());
            return false;
        }
    }

    /**
     * Sets all toggles to {@code true} (user has opted in to all enabler data gathering)
     */
    public void optInToAllCookies() {
        for (final CookieComplianceDataType type : CookieComplianceDataType.values()) {
            // Listeners are not notified, so callbacks do not run for a bulk opt-in.
            saveToggleStatus(type, true, false);
        }
    }

    /**
     * Registers a callback that is invoked when the toggle status of the given data type changes.
     *
     * A user can register multiple callbacks for different data types.
     *
     * @param type The CookieComplianceDataType.
     * @param key The key that identifies the registered callback.
     * @param callback The callback to register.
     */
    public void registerEvent(
            final CookieComplianceDataType type,
            final String key,
            final StatusChangedCallback callback) {
        synchronized (CALLBACK_LOCK) {
            // Creates the per-type map on first use; a second callback with the same key replaces
            // the first.
            if (statusChangedCallbackMap.get(type) == null) {
                statusChangedCallbackMap.put(type, new HashMap<String, StatusChangedCallback>());
            }

            statusChangedCallbackMap.get(type).put(key, callback);
        }
    }

    /**
     * Saves the toggle status for the supplied data type.
     *
     * @param type The CookieComplianceDataType
     * @param newStatus The new status to set.
     * @param shouldNotify Flag whether or not to notify any registered listeners.
     */
    public final void saveToggleStatus(
            final CookieComplianceDataType type,
            final boolean newStatus,
            final boolean shouldNotify) {
        synchronized (SHARED_PREFERENCES_LOCK) {
            // A write is skipped only when a value is already stored and matches; a missing key is
            // always written, even when true, so the default becomes explicit.
            if (sharedPreferences.contains(type.name())
                    && sharedPreferences.getBoolean(type.name(), true) == newStatus) {
                // An unchanged value returns before the notify step, so listeners only see real
                // changes.
                return;
            }
            sharedPreferences.edit().putBoolean(type.name(), newStatus).apply();
        }

        // Callbacks run outside SHARED_PREFERENCES_LOCK and without CALLBACK_LOCK, on the caller's
        // thread, so a concurrent registerEvent can modify the map while it is iterated.
        if (shouldNotify) {
            final Map<String, StatusChangedCallback> statusChangedCallbacks
                    = statusChangedCallbackMap.get(type);

            if (statusChangedCallbacks == null) {
                return;
            }

            for (final CookieComplianceManager.StatusChangedCallback statusChangedCallback : statusChangedCallbacks.values()) {
                statusChangedCallback.onStatusChange(newStatus);
            }
        }
    }

    /**
     * Callback interface to be implemented by clients who wish to be notified of cookie
     * compliance status changes.
     */
    public interface StatusChangedCallback {
        /**
         * Executes custom method upon status change.
         *
         * @param status The status that changed.
         */
        void onStatusChange(boolean status);
    }
}
