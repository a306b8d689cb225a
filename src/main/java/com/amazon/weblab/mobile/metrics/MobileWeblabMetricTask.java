package com.amazon.weblab.mobile.metrics;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Class to do metrics task asynchronously.
 */
public class MobileWeblabMetricTask {
    /**
     * Increases the value of a mobile weblab metric.
     *
     * @param tag name of the mobile weblab metric
     */
    public static void incrementPeriodicMetric(final String tag, final String weblabKey, final double value) {
        // Runs on the calling thread, unlike the other methods, which are queued on the shared
        // executor.
        IPeriodicMobileWeblabMetric metric = MobileWeblabMetricsUtil.getPeriodicMobileWeblabMetric(weblabKey, tag);
        metric.increment(tag, value);
    }

    /**
     * Logs the successful execution of a mobile weblab metric.
     *
     * @param tag name of the mobile weblab metric
     */
    public static Future<Void> logMetric(final String tag, final String weblabKey) {
        // Same as logging with a count of 1.
        return logMetric(tag, weblabKey, 1);
    }

    /**
     * Logs the successful execution of a mobile weblab metric.
     *
     * @param tag name of the mobile weblab metric
     */
    public static Future<Void> logMetric(final String tag, final String weblabKey, final int count) {

        // Creating, logging and recording all run later on the executor; the returned Future
        // carries any exception they throw.
        return MobileWeblabMetricExecutor.getInstance().getExecutorService().submit(new Callable<Void>() {
            @Override
            public Void call() {
                IMobileWeblabMetric metric = MobileWeblabMetricsUtil.createMobileWeblabMetric(weblabKey);
                metric.log(tag, count);
                MobileWeblabMetricsUtil.recordMobileWeblabMetric(metric);
                return null;
            }
        });
    }

    /**
     * Logs an error of a mobile weblab metric.
     *
     * @param tag       name of the mobile weblab metric
     * @param message   error message
     * @param weblabKey client identifier the metric is created for
     */
    public static Future<Void> logErrorMetric(final String tag, final String message, final String weblabKey) {
        // Same as logging the error with a count of 1.
        return logErrorMetric(tag, message, weblabKey, 1);
    }

    /**
     * Logs an error of a mobile weblab metric.
     *
     * @param tag       name of the mobile weblab metric
     * @param message   error message
     * @param weblabKey client identifier the metric is created for
     */
    public static Future<Void> logErrorMetric(final String tag, final String message, final String weblabKey,
                                              final int count) {

        // Each call builds and records its own metric object, so calls never share state.
        return MobileWeblabMetricExecutor.getInstance().getExecutorService().submit(new Callable<Void>() {
            @Override
            public Void call() {
                IMobileWeblabMetric metric = MobileWeblabMetricsUtil.createMobileWeblabMetric(weblabKey);
                metric.logError(tag, message, count);
                MobileWeblabMetricsUtil.recordMobileWeblabMetric(metric);
                return null;
            }
        });
    }

    /**
     * Logs the time of a mobile weblab metric.
     *
     * @param tag        name of the mobile weblab metric
     * @param time       timer value
     * @param weblabKey  client identifier the metric is created for
     */
    public static Future<Void> logTimerMetric(final String tag, final double time, final String weblabKey) {

        // The timer value is passed through as given with no unit conversion.
        return MobileWeblabMetricExecutor.getInstance().getExecutorService().submit(new Callable<Void>() {

            @Override
            public Void call() {
                IMobileWeblabMetric metric = MobileWeblabMetricsUtil.createMobileWeblabMetric(weblabKey);
                metric.logTime(tag, time);
                MobileWeblabMetricsUtil.recordMobileWeblabMetric(metric);
                return null;
            }
        });
    }
}
