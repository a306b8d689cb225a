package com.amazon.aa.core.metrics;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.preferredmarketplace.PreferredMarketplace;
import com.amazon.aa.core.metrics.configuration.DebugConfiguration;
import com.amazon.aa.core.runtime.UniqueDeviceIdManager;
import com.amazon.aa.core.runtime.UniqueDeviceIdManagerProvider;
import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.thirdparty.Channel;
import com.amazon.client.metrics.thirdparty.ClickStreamMetricsEvent;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.client.metrics.thirdparty.NullMetricEvent;
import com.amazon.client.metrics.thirdparty.NullMetricsFactory;
import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.client.metrics.thirdparty.batch.creator.PriorityChannelPair;
import com.amazon.client.metrics.thirdparty.configuration.CodecConfiguration;
import com.amazon.client.metrics.thirdparty.configuration.CodecType;
import com.amazon.client.metrics.thirdparty.configuration.HttpConfiguration;
import com.amazon.client.metrics.thirdparty.configuration.HttpRequestSignerType;
import com.amazon.client.metrics.thirdparty.configuration.MetricsConfiguration;
import com.amazon.client.metrics.thirdparty.configuration.MetricsConfigurationException;
import com.amazon.client.metrics.thirdparty.configuration.MetricsNetworkConfiguration;
import com.amazon.client.metrics.thirdparty.configuration.NetworkType;
import com.amazon.client.metrics.thirdparty.configuration.TransportType;
import com.amazon.client.metrics.thirdparty.transport.OAuthHelper;
import com.amazon.device.crashmanager.CrashDetectionHelper;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A wrapper for the device metrics library.
 */
public final class DCMWrapper {
    /**
     * Keep a static reference to a valid {@link MetricsFactory} object.
     */
    public static Optional<MetricsFactory> sMetricsFactory = Optional.absent();

    /**
     * Flag used to help us track whether we have already run {@link #prepare}.
     */
    public static volatile boolean sIsPrepared;

    /**
     * Flag used to help quickly enable/disable debug mode.
     */
    public static boolean sDebugMode;

    /**
     * The different network types that can be sent when debugging mode is on.
     */
    public static final Set<NetworkType> DEBUG_NETWORK_TYPES = ImmutableSet.of(
            NetworkType.WIFI,
            NetworkType.ETHERNET,
            NetworkType.WAN
    );

    /**
     * Creates a new Metrics Factory to send metrics out to the service
     *
     * @param context The context which the wrapper should prepare based off of.
     */
    public static MetricsFactory buildFactory(final Context context)
            throws MetricsConfigurationException {

        // Configure pipelines if we are in a debug build. Otherwise, let DCM follow the defaults.
        if (sDebugMode) {
            // The map is raw-typed. All four NORMAL/HIGH by ANONYMOUS/NON_ANONYMOUS pairs get a
            // DebugConfiguration, matching the priorities and channels that recordEvent can
            // produce.
            final Map debugConfigurations = new HashMap<>(4);
            debugConfigurations.put(new PriorityChannelPair(Priority.NORMAL, Channel.ANONYMOUS),
                    new DebugConfiguration());

            debugConfigurations.put(new PriorityChannelPair(Priority.NORMAL,
                            Channel.NON_ANONYMOUS),
                    new DebugConfiguration());

            debugConfigurations.put(new PriorityChannelPair(Priority.HIGH, Channel.ANONYMOUS),
                    new DebugConfiguration());

            debugConfigurations.put(new PriorityChannelPair(Priority.HIGH, Channel.NON_ANONYMOUS),
                    new DebugConfiguration());

            // In debug mode this replaces the library's default configuration with HTTP transport
            // over WiFi, Ethernet or WAN, protocol-buffer encoding and the endpoints in
            // DCMHttpConfiguration. This must happen before getInstance below builds the factory.
            final MetricsConfiguration metricsConfiguration =
                    new MetricsConfiguration(
                            new MetricsNetworkConfiguration(TransportType.HTTP,
                                    DEBUG_NETWORK_TYPES),
                            new CodecConfiguration(CodecType.PROTOCOL_BUFFERS, "1.0"),
                            new DCMHttpConfiguration(),
                            debugConfigurations);

            AndroidMetricsFactoryImpl.setMetricsConfiguration(metricsConfiguration);
        }

        // The device id comes from the shared Domain registry, so the metrics library and other
        // components report the same id.
        final UniqueDeviceIdManager uniqueDeviceIdManager = Domain.sCurrent.getOrRegister(
                UniqueDeviceIdManager.class,
                new UniqueDeviceIdManagerProvider(context));

        // The device type, device id and OAuth helper are all set before getInstance, so the
        // factory it returns is created with them.
        AndroidMetricsFactoryImpl.setDeviceType(context, "YOUR_DEVICE_TYPE_ID");
        AndroidMetricsFactoryImpl.setDeviceId(context, uniqueDeviceIdManager.getUniqueDeviceId());
        AndroidMetricsFactoryImpl.setOAuthHelper(context, new MetricsOAuthHelper(context));

        return AndroidMetricsFactoryImpl.getInstance(context);
    }

    // Builds the program name from the package name, adding a debug suffix in debug mode.
    public static String buildProgramName(final Context context) {
        final String packageName = context.getPackageName();

        return sDebugMode ? packageName + "_debug" : packageName;
    }

    /**
     * This class is a concrete implementation of the http configuration. It configures
     * the metrics factory to use the primary and backup metrics endpoints.
     */
    public static class DCMHttpConfiguration extends HttpConfiguration {
        /**
         * The two 10000 values are passed in milliseconds next to the wake-lock timeout. Their
         * exact meaning is defined by HttpConfiguration.
         */
        public DCMHttpConfiguration() throws MetricsConfigurationException {
            super(HttpRequestSignerType.OAUTH,
                    "https://metrics-primary.example:443",
                    "https://metrics-backup.example:443",
                    10000,
                    10000,
                    HttpConfiguration.DEFAULT_WAKE_LOCK_TIMEOUT_MILLIS);
        }
    }

    /**
     * An implementation of {@link OAuthHelper} which provides no access token.
     */
    public static class MetricsOAuthHelper implements OAuthHelper {
        /**
         * The context is accepted but not used.
         */
        public MetricsOAuthHelper(final Context context) {}

        /**
         * Always fails, as no access token is available for the Metrics service.
         */
        @Override
        public String getAccessToken() throws Exception {
            // Every token request fails by throwing.
            throw new Exception("Cannot get access token");
        }
    }

    /**
     * Call this method once before making calls to {@link #recordClickStreamMetricsEvent} and
     * {@link #setPreferredMarketplace}. The operation will be optimized to return quickly and
     * is safe to be called multiple times. The intent is for this is be directly referenced by all
     * public methods in the class.
     *
     * @param context The context which the wrapper should prepare based off of.
     *
     * @throws IllegalArgumentException if context is null.
     */
    public static void prepare(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "context"));
        }

        // This is a fast path without the lock. sIsPrepared is volatile, so once it is true every
        // thread returns here without synchronizing.
        if (sIsPrepared) {
            return;
        }

        synchronized (DCMWrapper.class) {
            // The flag is checked again under the lock because another thread may have finished
            // preparing while this one was waiting.
            if (sIsPrepared) {
                return;
            }

            try {
                final ApplicationInfo appInfo = context.getApplicationInfo();
                // Debug mode follows the app's FLAG_DEBUGGABLE. It must be set before
                // buildFactory, which reads it.
                sDebugMode = 0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE);

                // Use the build factory class to build our instance.
                sMetricsFactory = Optional.of(buildFactory(context));

            } catch (final Throwable e) {
                // Throwable is caught, not just MetricsConfigurationException, so no failure here
                // can stop sMetricsFactory from being set. Because of this, get() in recordEvent
                // never sees an absent value once prepare has run.
                Log.e(DCMWrapper.class,
                        "DCMWrapper[prepare] There was an error preparing/configuring " +
                            "the class; defaulting to fallback/null metrics");

                // If setting up a new set of metrics failed (due to some serious runtime
                // failure), provide a default instance of the null metrics factory as a
                // fail-safe.
                sMetricsFactory = Optional.<MetricsFactory>of(new NullMetricsFactory());

                // Since we're using a "no-op" factory we will want to disable debug mode to
                // avoid possible complications (e.g., logging of PII).
                sDebugMode = false;
            } finally {
                // Whether we are able to configure successfully or not we do not
                // want to continue to try to configure in the future (as it could
                // make the error to frequently to debug). Instead, we set sIsPrepared
                // to true to avoid running into these exceptions.
                sIsPrepared = true;
            }
        }
    }

    /**
     * Convenience method for recording all ClickStream events with Normal priority.
     * Prepares for metrics on first call.
     *
     * @param context The {@link Context} for this application.
     * @param metricsEvent The metrics event data we are sending to service.
     *
     * @throws IllegalArgumentException if metricsEvent is null.
     */
    public static void recordClickStreamMetricsEvent(final Context context,
                                                     final ClickStreamMetricsEvent metricsEvent) {
        // Both recordClickStreamMetricsEvent and recordMetricEvent call prepare before the null
        // check. A null context therefore raises the context error even when the event is also
        // null.
        final Priority priority = Priority.NORMAL;

        // Ensure that metrics have been prepared before recording, since prepare()
        // may change settings which affect the metrics output.
        prepare(context);

        if (metricsEvent == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "event"));
        }

        // ClickStream events are sent with normal priority.
        recordEvent(metricsEvent, priority);
    }

    /**
     * Method used for recording a metric event.
     * Will check if the event is anonymous and route it to the correct channel for delivery.
     *
     * @param event The non-null event to record metrics for.
     * @param priority Priority of the recording to use, this ONLY supports a value of NORMAL or HIGH.
     *
     * @throws IllegalArgumentException if priority is not NORMAL or HIGH.
     */
    public static void recordEvent(final MetricEvent event,
                                   final Priority priority) {
        // Passing a null priority throws a NullPointerException at priority.toString() in the log
        // call, not the IllegalArgumentException.
        if ((priority != Priority.NORMAL) && (priority != Priority.HIGH)) {
            Log.e(DCMWrapper.class, "Caller provided an unsupported priority" , priority.toString());
            throw new IllegalArgumentException("Only priority of NORMAL or HIGH accepted");
        } else if (sDebugMode) {
            Log.d(DCMWrapper.class, "[Debug recordEvent] DataPoints: ", event.getAsDataPoints(),
                    " is anonymous? ", event.getAnonymous());
        }

        // The channel is chosen only from the event's anonymous flag, so a debug-mode factory
        // handles it through one of the four configured pairs.
        final Channel channel = event.getAnonymous()
                ?
                Channel.ANONYMOUS
                :
                Channel.NON_ANONYMOUS;

        // sMetricsFactory is only present after prepare. Calling this directly before any prepare
        // makes get() throw.
        sMetricsFactory.get().record(event, priority, channel);
    }

    /**
     * Convenience method for recording anonymous metrics events.
     * Prepares for metrics on first call.
     *
     * @param context The {@link Context} for this application.
     * @param metricsEvent The metrics event data we are sending to service.
     *
     * @throws IllegalArgumentException if metricsEvent is null.
     * @throws IllegalArgumentException if a non-anonymous metric is submitted.
     *
     * @see MetricEvent#getAnonymous()
     */
    public static void recordMetricEvent(final Context context,
                                         final MetricEvent metricsEvent) {
        final Priority priority = Priority.NORMAL;

        prepare(context);

        if (metricsEvent == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "event"));
        }

        // NullMetricEvent skips the anonymous check and is recorded anyway, so a no-op event never
        // causes an exception here.
        if (metricsEvent instanceof NullMetricEvent) {
            final String message =
                    "DCMWrapper[recordMetricEvent] requested on a NullMetricEvent; skipping anonymous validation";
            Log.w(DCMWrapper.class, message);
        } else if (!metricsEvent.getAnonymous()) {
            final String eventErrorMsg =
                    "DCMWrapper[recordMetricEvent] only supports anonymous metrics";
            Log.e(DCMWrapper.class,
                    "Caller just tried to log non-anonymous inside of recordMetricEvent");

            throw new IllegalArgumentException(eventErrorMsg);
        }

        recordEvent(metricsEvent, priority);
    }

    /**
     * Set the obfuscatedMarketplaceId that will be tagged to all metrics requests is set. This is
     * required for metrics to show up on the operational dashboard.
     * Prepares for metrics on first call.
     *
     * @param context The {@link Context} for this application.
     * @param obfuscatedMarketplaceId The ObfuscatedMarketplaceId which the context wants tagged
     *                                with all event data sent.
     */
    public static void setPreferredMarketplace(final Context context,
                                               final String obfuscatedMarketplaceId) {
        prepare(context);

        // The metrics factory is tagged first. The crash manager is updated only when its
        // singleton exists.
        AndroidMetricsFactoryImpl.setPreferredMarketplace(context, obfuscatedMarketplaceId);

        // Also setting the obfuscatedMarketplaceId and country of residence in the crash manager
        final PreferredMarketplace preferredMarketplace =
                PreferredMarketplace.fromObfuscatedMarketplaceId(obfuscatedMarketplaceId);
        // For example, a locale value of "us" becomes "US" as the country of residence. Locale.US
        // keeps the upper-casing independent of the device locale.
        final String countryOfResidence = preferredMarketplace.mLocale
                .toUpperCase(Locale.US);

        // Without this check the crash manager update would fail whenever CrashDetectionHelper has
        // not been initialized.
        if (CrashDetectionHelper.getInstance() != null) {
            final CrashDetectionHelper crashDetectionHelper = CrashDetectionHelper.getInstance();
            crashDetectionHelper.setMarketPlaceId(obfuscatedMarketplaceId);
            crashDetectionHelper.setCountryOfResidence(countryOfResidence);
        }
    }
}

/**
 * A wrapper for the device metrics library.
 * The only class that handles metrics creation, preparation and recording.
 *
 */
