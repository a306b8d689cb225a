/*
 * Hands out process-wide metrics helper singletons. Every getter except getDCMOnlyMetricsHelper
 * returns the same MetricsHelperImpl, which wraps its own DCMOnlyMetricsHelper;
 * getDCMOnlyMetricsHelper returns a second, separate DCMOnlyMetricsHelper. DCMOnlyMetricsHelper
 * builds anonymous events through DCMWrapper and records them on a background executor. Before
 * recording, it refreshes the preferred marketplace for metrics whenever its rate limiter allows.
 * MetricsHelperImpl layers a second, app-version-tagged copy of each recorded event on top of
 * this.
 */
package com.amazon.aa.core.metrics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.preferredmarketplace.PreferredMarketplace;
import com.amazon.aa.core.concepts.preferredmarketplace.PreferredMarketplaceHelper;
import com.amazon.aa.core.metrics.metricevent.OriginMetricEvent;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.util.concurrent.RateLimiter;

import java.util.Locale;

/**
 * Factory for metrics helper instances
 */
public class MetricsHelperFactory {

    /**
     * Holder for the lazily created helper instances.
     */
    public static final class LazyFields {
        /**
         * Both fields are created together the first time any getter touches LazyFields, relying
         * on JVM class initialization, which runs once even with concurrent callers.
         */
        public static final MetricsHelperImpl METRICS_HELPER
                = new MetricsHelperImpl(new DCMOnlyMetricsHelper());
        /**
         * A separate object from the one wrapped inside METRICS_HELPER, so the two keep
         * independent rate limiters, and events recorded through this one get no app-version copy.
         */
        public static final DCMOnlyMetricsHelper DCM_ONLY_METRICS_HELPER
                = new DCMOnlyMetricsHelper();
    }

    /**
     * @return MetricsHelper instance
     */
    public MetricsHelper getMetricsHelper() {
        return LazyFields.METRICS_HELPER;
    }

    /**
     * @return MetricsHelper instance
     */
    public MetricsHelper getNonAnonymousMetricsHelper() {
        // Returns the very same instance as getMetricsHelper; there is no separate non-anonymous
        // helper object.
        return LazyFields.METRICS_HELPER;
    }

    /**
     * @return AnonymousMetricsHelper instance
     */
    public AnonymousMetricsHelper getAnonymousMetricsHelper() {
        return LazyFields.METRICS_HELPER;
    }

    /**
     * @return AnonymousMetricsHelper instance that records only the given events
     */
    public AnonymousMetricsHelper getDCMOnlyMetricsHelper() {
        return LazyFields.DCM_ONLY_METRICS_HELPER;
    }

    /**
     * Gets a {@link MetricsMarketplaceSetter}
     *
     * @return MetricsMarketplaceSetter instance
     */
    public MetricsMarketplaceSetter getMetricsMarketplaceSetter() {
        // MetricsHelperImpl also implements MetricsMarketplaceSetter, so the shared helper serves
        // this getter as well.
        return LazyFields.METRICS_HELPER;
    }

    /**
     * An {@link AnonymousMetricsHelper} instance that doesn't create a second metric.
     */
    public static class DCMOnlyMetricsHelper implements AnonymousMetricsHelper {

        /**
         * Limits how often the preferred marketplace is refreshed before recording:
         * on average once per ten seconds.
         */
        public final RateLimiter mLimiter = RateLimiter.create(0.1);

        @Override
        public void createAndRecordAnonymousCounterMetric(final Context context,
                                                          final String source,
                                                          final String counterName,
                                                          final double value) {
            if (context == null) {
                throw new NullPointerException();
            }
            if (source == null) {
                throw new NullPointerException();
            }
            if (counterName == null) {
                throw new NullPointerException();
            }
            Preconditions.checkNotNull(value);

            // Builds one anonymous event holding a single counter and records it; recording is
            // asynchronous, so this returns before the event is sent.
            final MetricEvent metricEvent = newAnonymousMetricEvent(context, source);
            metricEvent.addCounter(counterName, value);
            recordAnonymousMetricEvent(context, metricEvent);
        }

        @Override
        public MetricEvent newAnonymousMetricEvent(final Context context, final String source) {
            if (context == null) {
                throw new NullPointerException();
            }
            Preconditions.checkArgument(!Strings.isNullOrEmpty(source));

            // DCMWrapper is prepared with this context before its factory and program name are
            // used; the new event is then marked anonymous.
            DCMWrapper.prepare(context);
            final MetricEvent metricEvent = DCMWrapper.sMetricsFactory.get()
                    .createConcurrentMetricEvent(DCMWrapper.buildProgramName(context), source);
            metricEvent.setAnonymous(true);
            return metricEvent;
        }

        @Override
        public void recordAnonymousMetricEvent(final Context context,
                                               final MetricEvent metricEvent) {
            if (context == null) {
                throw new NullPointerException();
            }
            if (metricEvent == null) {
                throw new NullPointerException();
            }

            // The marketplace refresh and the recording run on the shared AsyncTask pool, so the
            // caller returns at once and any exception here surfaces on a pool thread rather than
            // to the caller.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // tryAcquire does not block: at 0.1 permits per second the refresh runs
                    // roughly once every ten seconds, and other calls go straight to recording
                    // with whatever marketplace was last set.
                    if (mLimiter.tryAcquire()) {
                        final SharedPreferences sharedPreferences =
                                context.getSharedPreferences("com.amazon.aa.platform.SHARED_PREFS", Context.MODE_PRIVATE);
                        if (sharedPreferences == null) {
                            throw new IllegalArgumentException(
                                    String.format("%s must not be null", "sharedPreferences"));
                        }

                        // user-selected marketplace first, then the device locale, then US
                        PreferredMarketplace preferredMarketplace = null;
                        // An empty string means no stored selection and leads to the locale
                        // lookup; a stored value that fails to parse is logged and also falls
                        // through to the locale.
                        final String marketplaceId =
                                sharedPreferences.getString("user_selected_marketplace_id", "");
                        if (!TextUtils.isEmpty(marketplaceId)) {
                            try {
                                preferredMarketplace =
                                        PreferredMarketplace.fromObfuscatedMarketplaceId(marketplaceId);
                            } catch (IllegalArgumentException e) {
                                Log.e(PreferredMarketplaceHelper.class,
                                        "Error retrieving valid PFM from Shared Preferences", e);
                            }
                        }
                        if (preferredMarketplace == null) {
                            try {
                                // Reached only when no usable stored selection exists; if this
                                // throws IllegalArgumentException the error is logged and the
                                // value stays null.
                                preferredMarketplace =
                                        PreferredMarketplace.fromDeviceLocale(Locale.getDefault());
                            } catch (IllegalArgumentException e) {
                                Log.e(PreferredMarketplaceHelper.class,
                                        "Error getting valid PFM from device locale", e);
                            }
                        }
                        // A null result falls back to PreferredMarketplace.US, so DCMWrapper
                        // always receives a marketplace id on a refresh.
                        DCMWrapper.setPreferredMarketplace(context,
                                (preferredMarketplace == null
                                        ? PreferredMarketplace.US
                                        : preferredMarketplace).mObfuscatedMarketplaceId);
                    }

                    // Outside the limiter check, so every event is recorded whether or not the
                    // marketplace was refreshed on this run.
                    DCMWrapper.recordMetricEvent(context, metricEvent);
                }
            });
        }

        @Override
        public MetricEvent newAnonymousMetricEvent(final ContextualInput contextualInput,
                                                   final Context context,
                                                   final String source) {
            if (contextualInput == null) {
                throw new NullPointerException();
            }
            if (context == null) {
                throw new NullPointerException();
            }
            Preconditions.checkArgument(!Strings.isNullOrEmpty(source));

            // Wraps the plain anonymous event in an OriginMetricEvent together with the contextual
            // input.
            return new OriginMetricEvent(contextualInput,
                    newAnonymousMetricEvent(context, source));
        }

    }

}
