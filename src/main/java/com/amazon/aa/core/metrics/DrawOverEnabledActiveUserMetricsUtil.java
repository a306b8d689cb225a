package com.amazon.aa.core.metrics;

import android.content.Context;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.settings.manager.PermissionsManager;
import com.amazon.aa.core.settings.manager.PermissionsManagerProvider;

import java.util.concurrent.TimeUnit;

/**
 * The metric util class is used for sending draw over permission active user metrics. This class is
 * configured to send a daily user metric.
 */
public class DrawOverEnabledActiveUserMetricsUtil extends FrequencyMetricsUtil {
    public static final long DAY_IN_MILLIS = TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS);

    /**
     * The dispatcher service calls this shared instance on every run.
     */
    public static DrawOverEnabledActiveUserMetricsUtil sInstance =
            new DrawOverEnabledActiveUserMetricsUtil();

    public DrawOverEnabledActiveUserMetricsUtil() {
        super("DrawOverEnabledActiveUserMetricsUtil", "DailyPingDrawOverEnabled", "DrawOverEnabled",
                DAY_IN_MILLIS);
    }

    /**
     * Logs and controls the frequency of the draw over active user metric. The metric is sent if
     * the user has granted draw over permission and it has not already been sent recently.
     *
     * @param context The application context
     */
    @Override
    public synchronized void logActiveUserMetrics(final Context context) {
        // Determine if draw over permissions have been granted
        final PermissionsManager permissionsManager =
                Domain.sCurrent.getOrRegister(PermissionsManager.class,
                                              new PermissionsManagerProvider(context));

        // Only record a metric event if draw over is enabled for this
        // application.
        if (permissionsManager.hasPermissionToShowOffer()) {
            // The daily frequency check in the parent is reached only while the show-offer
            // permission is granted. A day without the permission sends nothing.
            super.logActiveUserMetrics(context);
        }
    }
}

/**
 * The metric util class is used for sending draw over permission active user metrics. This class is
 * configured to send a daily user metric.
 */
