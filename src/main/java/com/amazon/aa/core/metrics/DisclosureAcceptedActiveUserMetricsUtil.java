package com.amazon.aa.core.metrics;

import android.content.Context;

import com.amazon.aa.core.builder.settings.SettingsStoreProvider;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.interfaces.SettingsStore;
import com.amazon.aa.core.concepts.settings.SharedPreferencesSettingsStore;
import com.amazon.aa.core.match.metrics.EventNames;

import java.util.concurrent.TimeUnit;

/**
 * The metric util class is used for sending disclosure accepted active user metrics. This class is
 * configured to send a daily user metric.
 */
public class DisclosureAcceptedActiveUserMetricsUtil extends FrequencyMetricsUtil {
    /**
     * The event name is built from EventNames parts, so changing those parts changes the reported
     * metric name.
     */
    public static final String METRIC_ACTIVE_DAILY_USER = EventNames.buildTarget(
            EventNames.Prefix.AmazonAssistant,
            EventNames.FrequencyType.DisclosureAccepted,
            EventNames.FrequencyIntervalType.Daily);
    public static final long DAY_IN_MILLIS = TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS);

    /**
     * The dispatcher service calls this shared instance on every run.
     */
    public static DisclosureAcceptedActiveUserMetricsUtil mInstance =
            new DisclosureAcceptedActiveUserMetricsUtil();

    public DisclosureAcceptedActiveUserMetricsUtil() {
        super("DisclosureAcceptedActiveUserMetricsUtil", METRIC_ACTIVE_DAILY_USER,
                "DisclosureAccepted", DAY_IN_MILLIS);
    }

    /**
     * Logs and controls the frequency of the disclosure accepted active user metric. The metric is
     * sent if the user has accepted the disclosure and it has not already been sent recently.
     *
     * @param context The application context
     */
    @Override
    public synchronized void logActiveUserMetrics(final Context context) {
        // This cast assumes the registered SettingsStore is a SharedPreferencesSettingsStore. Any
        // other implementation throws ClassCastException here.
        final SettingsStore mSettings =
                Domain.sCurrent
                        .getOrRegister(SettingsStore.class, new SettingsStoreProvider(context));
        // Only record a metric event if the user has accepted the data collection disclosure
        if (((SharedPreferencesSettingsStore) mSettings).isDisclosureAccepted()) {
            // The daily frequency check in the parent only runs when the disclosure has been
            // accepted. Days without acceptance never use up the daily send.
            super.logActiveUserMetrics(context);
        }
    }
}

/**
 * The metric util class is used for sending disclosure accepted active user metrics. This class is
 * configured to send a daily user metric.
 */
