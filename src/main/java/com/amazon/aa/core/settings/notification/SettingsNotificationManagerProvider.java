package com.amazon.aa.core.settings.notification;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.interfaces.SettingsStore;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.notifications.GetNotificationInfoHelper;

/**
 * Builds a SettingsNotificationManager on demand, backed by its own private preferences file that
 * holds the show counts.
 */
public class SettingsNotificationManagerProvider implements Domain.Provider<SettingsNotificationManager> {
    /**
     * Constructs a SettingsNotificationManagerProvider.
     * @param context The application context.
     * @param settingsStore The settings store to access the persisted user state.
     * @param getNotificationInfoHelper The helper to retrieve the notification info from config.
     * @param metricsHelperFactory The factory for obtaining metrics related objects.
     */
    public SettingsNotificationManagerProvider(final Context context,
                                               final SettingsStore settingsStore,
                                               final GetNotificationInfoHelper getNotificationInfoHelper,
                                               final MetricsHelperFactory metricsHelperFactory) {
        if (context == null) {
            throw new NullPointerException();
        }
        // Only the application context is kept, so the provider and the managers it builds do not
        // hold a shorter-lived context such as an activity.
        mApplicationContext = context.getApplicationContext();
        if (settingsStore == null) {
            throw new NullPointerException();
        }
        mSettingsStore = settingsStore;
        if (getNotificationInfoHelper == null) {
            throw new NullPointerException();
        }
        mGetNotificationInfoHelper = getNotificationInfoHelper;
        if (metricsHelperFactory == null) {
            throw new NullPointerException();
        }
        mMetricsHelperFactory = metricsHelperFactory;
    }

    @Override
    public SettingsNotificationManager provide() {
        // Every manager gets the same named preferences file, so show counts are shared across
        // instances and kept across restarts. Each call to provide() returns a new manager.
        final SharedPreferences sharedPreferences = mApplicationContext.getSharedPreferences(
            "com.amazon.aa.settings.notification.NOTIFICATION_MANAGER",
            Context.MODE_PRIVATE);
        return new SettingsNotificationManager(mApplicationContext,
                                               mSettingsStore,
                                               mGetNotificationInfoHelper,
                                               mMetricsHelperFactory,
                                               sharedPreferences);
    }
    /**
     * The application context (retrieved from the constructor).
     */
    public final Context mApplicationContext;
    /**
     * The settings store holding the persisted user state.
     */
    public final SettingsStore mSettingsStore;
    /**
     * The helper class for retrieving notification state from configuration.
     */
    public final GetNotificationInfoHelper mGetNotificationInfoHelper;

    /**
     * The factory instance for obtaining metrics related objects.
     */
    public final MetricsHelperFactory mMetricsHelperFactory;
}
