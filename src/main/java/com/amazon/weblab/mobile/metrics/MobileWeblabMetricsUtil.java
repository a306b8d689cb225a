/*
 * Builds MobileWeblabMetric wrappers over events from the Android metrics factory and records
 * them. The application context is taken lazily from ApplicationContextHolder and cached in a
 * static field. Event names join the package name and the client identifier with a colon. One-off
 * metrics come from createMobileWeblabMetric and are sent with recordMobileWeblabMetric. Periodic
 * metrics are tracked by one shared reporter and cached per identifier and metric name.
 */
package com.amazon.weblab.mobile.metrics;

import android.content.Context;

import com.amazon.client.metrics.common.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.common.MetricEvent;
import com.amazon.client.metrics.common.MetricsFactory;
import com.amazon.client.metrics.common.PeriodicMetricReporter;
import com.amazon.client.metrics.common.PeriodicMetricReporterImpl;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

public class MobileWeblabMetricsUtil {
    public static PeriodicMetricReporter mPeriodicMetricReporter;
    public static Context mApplicationContext;
    //This map stores the references to periodic metrics to avoid garbage collection.
    public static ConcurrentMap<String, IMobileWeblabMetric> periodicMetricEvents = new ConcurrentHashMap<>();

    public static IMobileWeblabMetric createMobileWeblabMetric(final String weblabClientIdentifier) {
        if (weblabClientIdentifier == null  || weblabClientIdentifier.isEmpty()) {
            throw new IllegalArgumentException("weblabClientIdentifier cannot be null or empty");
        }

        // getMetricsFactory runs before the arguments are evaluated, so mApplicationContext is
        // already filled when getPackageName is called.
        MetricEvent metricEvent = getMetricsFactory()
                .createMetricEvent("MobileWeblabAndroidClient",
                        mApplicationContext.getPackageName() + ":" + weblabClientIdentifier);
        return new MobileWeblabMetric(metricEvent);
    }

    public static MetricsFactory getMetricsFactory() {
        if (mApplicationContext == null) {
            mApplicationContext = ApplicationContextHolder.getApplicationContext();
        }

        return AndroidMetricsFactoryImpl.getInstance(mApplicationContext);
    }

    public static synchronized PeriodicMetricReporter getPeriodicMetricReporter(final String weblabClientIdentifier) {
        if (mApplicationContext == null) {
            mApplicationContext = ApplicationContextHolder.getApplicationContext();
        }

        // The reporter is created once and named with the first caller's identifier; later callers
        // with other identifiers share it. The method is synchronized so that concurrent first
        // calls build only one reporter.
        if (mPeriodicMetricReporter == null) {
            mPeriodicMetricReporter = new PeriodicMetricReporterImpl(
                    getMetricsFactory(), "MobileWeblabAndroidClient",
                    mApplicationContext.getPackageName() + ":" + weblabClientIdentifier);
            // Tracked events are recorded every five seconds from here on.
            mPeriodicMetricReporter.startRecordingPeriodically(5, TimeUnit.SECONDS);
        }
        return mPeriodicMetricReporter;
    }

    public static IMobileWeblabMetric getPeriodicMobileWeblabMetric(
            final String weblabClientIdentifier, final String metricName) {
        if (weblabClientIdentifier == null || weblabClientIdentifier.isEmpty()) {
            throw new IllegalArgumentException("weblabClientIdentifier cannot be null or empty");
        }

        if (metricName == null || metricName.isEmpty()) {
            throw new IllegalArgumentException("metricName cannot be null or empty");
        }

        // Keys join the identifier and the metric name, so client A with metric M gives "A:M". The
        // check and the insert are separate steps, so putIfAbsent and the final get make every
        // caller receive the single stored instance, even if two callers built one at the same
        // time.
        if (!periodicMetricEvents.containsKey(weblabClientIdentifier + ':' + metricName)) {
            MetricEvent metricEvent = getPeriodicMetricReporter(weblabClientIdentifier)
                    .createTrackedMetricEvent("MobileWeblabAndroidClient",
                            mApplicationContext.getPackageName() + ":" + weblabClientIdentifier);
            IMobileWeblabMetric mobileWeblabMetric = new MobileWeblabMetric(metricEvent);
            periodicMetricEvents.putIfAbsent(weblabClientIdentifier + ':' + metricName, mobileWeblabMetric);
        }
        return periodicMetricEvents.get(weblabClientIdentifier + ':' + metricName);
    }

    public static void recordMobileWeblabMetric(final IMobileWeblabMetric mobileWeblabMetric) {
        if (mobileWeblabMetric == null) {
            throw new IllegalArgumentException("mobileWeblabMetric cannot be null");
        }

        // The cast requires a MobileWeblabMetric; any other implementation throws
        // ClassCastException.
        getMetricsFactory().record(((MobileWeblabMetric) mobileWeblabMetric).mMetricEvent);
    }

}
