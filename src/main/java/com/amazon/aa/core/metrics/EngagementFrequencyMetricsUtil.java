package com.amazon.aa.core.metrics;

import com.amazon.aa.core.match.metrics.EventNames;

import java.util.concurrent.TimeUnit;

/**
 * The metric util class is used for sending engaged user metrics. This class is
 * configured to send a daily engagement metric.
 */
public class EngagementFrequencyMetricsUtil extends FrequencyMetricsUtil {
    /**
     * The same constant name as in DisclosureAcceptedActiveUserMetricsUtil, but built with the
     * EngagedUser frequency type, so it is a different metric.
     */
    public static final String METRIC_ACTIVE_DAILY_USER = EventNames.buildTarget(
            EventNames.Prefix.AmazonAssistant,
            EventNames.FrequencyType.EngagedUser,
            EventNames.FrequencyIntervalType.Daily);
    public static final long DAY_IN_MILLIS = TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS);

    /**
     * getInstance returns this field, but the field is public and not final, so reassigning it
     * changes what getInstance returns.
     */
    public static EngagementFrequencyMetricsUtil mInstance = new EngagementFrequencyMetricsUtil();

    public EngagementFrequencyMetricsUtil() {
        super("EngagementFrequencyMetricsUtil", METRIC_ACTIVE_DAILY_USER, "Engagement", DAY_IN_MILLIS);
    }

    /**
     * Gets the singleton instance of the EngagementFrequencyMetricsUtil
     *
     * @return A singleton instance of this class.
     */
    public static EngagementFrequencyMetricsUtil getInstance() {
        return mInstance;
    }
}

/**
 * The metric util class is used for sending engaged user metrics. This class is
 * configured to send a daily engagement metric.
 */
