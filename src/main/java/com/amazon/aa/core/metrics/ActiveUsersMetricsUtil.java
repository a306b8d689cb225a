package com.amazon.aa.core.metrics;

import java.util.concurrent.TimeUnit;

/**
 * The metric util class is used for sending active user metrics. This class is configured to send a
 * daily user metric.
 *
 */
public class ActiveUsersMetricsUtil extends FrequencyMetricsUtil {
    /**
     * 24 hours, which is 86,400,000 ms, is the minimum gap between two sends of this metric.
     */
    public static final long DAY_IN_MILLIS = TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS);

    /**
     * The same shared instance is used by the dispatcher service on each run.
     */
    public static ActiveUsersMetricsUtil sInstance = new ActiveUsersMetricsUtil();

    public ActiveUsersMetricsUtil() {
        super("ActiveUsersMetricsUtil", "active_daily_user", "active_daily_user", DAY_IN_MILLIS);
    }

}

/**
 *  The metric util class is used for sending active user metrics. This class is configured to send a
 *  daily user metric.
 */
