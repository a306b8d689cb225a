package com.amazon.aa.core.reporter;

import static com.google.common.base.Preconditions.checkNotNull;

import android.content.Context;
import android.os.PersistableBundle;
import android.text.TextUtils;

import com.amazon.aa.core.builder.session.SessionIdGeneratorProvider;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.common.service.TaskJobService;
import com.amazon.aa.core.common.service.TaskJobServiceBase;
import com.amazon.aa.core.concepts.identity.InstallationIdentity;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.InputSource;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.concepts.preferredmarketplace.PreferredMarketplace;
import com.amazon.aa.core.metrics.DCMWrapper;
import com.amazon.aa.core.metrics.Decoration;
import com.amazon.aa.core.metrics.MetricsHelperImpl;
import com.amazon.aa.core.metrics.event.RequestBusinessMetricEvent;
import com.amazon.aa.core.runtime.UniqueDeviceIdManager;
import com.amazon.aa.core.runtime.UniqueDeviceIdManagerProvider;
import com.amazon.aa.core.session.SessionIdGenerator;
import com.amazon.aa.core.settings.packagemanager.PackageManagerExtensions;
import com.amazon.aa.core.settings.packagemanager.PackageManagerExtensionsProvider;
import com.amazon.client.metrics.thirdparty.ClickStreamMetricsEvent;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.mls.api.LoggingApi;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Non-anonymous reporting service to send metrics that are sent with DCM.
 *
 * <p>Session identifiers attached to the metrics are derived from the unique device ID.
 */
public class NonAnonymousReporterService extends MetricsReporterServiceBase {
    /** Minimum wait time to first run of the job (in ms). */
    public static final long FIRST_START_MIN_WAIT_INTERVAL = TimeUnit.SECONDS.toMillis(1L);

    /** Maximum wait time to the first run of the job (in ms). */
    public static final long FIRST_START_MAX_WAIT_INTERVAL = TimeUnit.SECONDS.toMillis(5L);

    /** An executor service for the sequential retrieval of customer account and session info. */
    public ListeningExecutorService mAccountExecutorService;

    /**
     * Start a new service with the given context to initiate a metric reporting to the server.
     *
     * @param context Context for starting the service
     * @param metricEvent MetricEvent to report
     */
    public static void start(Context context, PersistableBundle metricEvent) {
        checkNotNull(context);
        TaskJobService service = TaskJobService.NON_ANONYMOUS_REPORTER_SERVICE;
        TaskJobServiceBase.start(
                context,
                TaskJobServiceBase.buildBasicJobInfo(
                        context,
                        NonAnonymousReporterService.class,
                        service,
                        Optional.of(metricEvent),
                        FIRST_START_MIN_WAIT_INTERVAL,
                        FIRST_START_MAX_WAIT_INTERVAL));
    }

    @Override
    public MetricEventClosure createMetricEventClosure(
            TaskJobContext context, MetricEvent metricsEvent) {
        // The extras are the bundle handed to start(); the keys read below must match what the
        // caller put there, and a missing key yields null rather than an error.
        PersistableBundle extras = context.mJobParameters.getExtras();

        // Extract the metric event object and restore it from extras.
        MetricEvent clickStreamEvent = ((MetricsHelperImpl) mMetricsHelper).newClickStreamMetricsEvent(this,
                extras.getString("reporter_service_source_name"));
        // The event travels as a JSON string because a PersistableBundle cannot hold the event
        // object itself; it is parsed back into a flat string map and replayed onto a fresh
        // clickstream event.
        String metricEventJson = extras.getString("metricEvent");
        Gson gson = new Gson();
        @SuppressWarnings("unchecked")
        Map<String, String> metricEventMap = gson.fromJson(metricEventJson, Map.class);
        clickStreamEvent.restoreFromMap(metricEventMap);

        // The restored clickstream event is what gets recorded; the metricsEvent argument is
        // carried along unchanged in the closure.
        return new MetricEventClosure(context, clickStreamEvent, metricsEvent);
    }

    @Override
    public void recordAndCompleteService(
            final PlatformInfo platform,
            final MetricEventClosure closure,
            final InstallationIdentity installationId,
            final String dataSchemaId,
            final String producerId,
            final ResponseCallback completionCallback) {
        PersistableBundle extras = closure.mTaskJobContext.mJobParameters.getExtras();
        checkNotNull(extras);
        Gson gson = new Gson();

        // Extract data from the job extras.
        String pageUrl =
                extras.getString("decoration_origin_url");
        String sourceApp =
                extras.getString("decoration_origin_source_app");

        // Origin stays null when no source app was stored; a source app without a page URL uses
        // the single-argument form.
        ContextualInput origin = null;
        if (sourceApp != null) {
            if (TextUtils.isEmpty(pageUrl)) {
                origin = new ContextualInput(sourceApp);
            } else {
                origin = new ContextualInput(sourceApp, pageUrl, InputSource.NONE, "");
            }
        }

        String installationIdJson =
                extras.getString("decoration_installation_id");
        // Gson returns null for a null JSON string, so a missing installation identity or product
        // match simply leaves that field null.
        InstallationIdentity installationIdIntent =
                gson.fromJson(installationIdJson, InstallationIdentity.class);

        String productMatchJson =
                extras.getString("decoration_product_match");
        ProductMatch productMatch = gson.fromJson(productMatchJson, ProductMatch.class);

        String event = extras.getString("decoration_event");
        String feature = extras.getString("decoration_feature");
        String site = extras.getString("decoration_site");

        // Decorate the RequestBusinessMetricEvent and RequestMetricEvent with the necessary data.
        if (event == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "mEvent"));
        }
        if (feature == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "mFeature"));
        }
        if (site == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "mSite"));
        }
        Decoration eventDecor =
                new Decoration(event, feature, site, installationIdIntent, productMatch, origin, null, null);

        // Rebuild the decoration with the current installation identity, program code and producer.
        if (eventDecor.mEvent == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "mEvent"));
        }
        if (eventDecor.mFeature == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "mFeature"));
        }
        if (eventDecor.mSite == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "mSite"));
        }
        // The installation identity passed in by the caller replaces the one decoded from the
        // extras, and the data schema and producer are filled in.
        eventDecor =
                new Decoration(
                        eventDecor.mEvent,
                        eventDecor.mFeature,
                        eventDecor.mSite,
                        installationId,
                        eventDecor.mProductMatch,
                        eventDecor.mContextualInput,
                        dataSchemaId,
                        producerId);

        // Create the non-anonymous decorator for decorating metric events with customer and session
        // information.
        Context applicationContext = getApplicationContext();
        checkNotNull(applicationContext);
        final LodestarMetricsEventDecorator nonAnonymousDecorator =
                new LodestarMetricsEventDecorator(
                        Domain.sCurrent.getOrRegister(
                                PackageManagerExtensions.class,
                                new PackageManagerExtensionsProvider(applicationContext)),
                        platform,
                        eventDecor.mInstallationId,
                        eventDecor.mEvent,
                        eventDecor.mFeature,
                        eventDecor.mSite,
                        eventDecor.mDataSchemaId,
                        eventDecor.mProducerId);

        // Product match and contextual input may be absent, so they are wrapped as optional values
        // rather than passed to the constructor.
        nonAnonymousDecorator.mProductMatch = Optional.fromNullable(eventDecor.mProductMatch);
        nonAnonymousDecorator.mContextualInput = Optional.fromNullable(eventDecor.mContextualInput);

        // All account and session work runs on the shared single-thread executor, so submissions
        // are handled one at a time in order.
        mAccountExecutorService.submit(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The result is not kept, so this call only matters for any exception
                            // it throws, which goes to the catch below.
                            PreferredMarketplace.fromMarketplace(platform.marketplaceLocale);

                            UniqueDeviceIdManager uidm =
                                    Domain.sCurrent.getOrRegister(
                                            UniqueDeviceIdManager.class,
                                            new UniqueDeviceIdManagerProvider(
                                                    getApplicationContext()));

                            SessionIdGenerator sessionIdGenerator =
                                    Domain.sCurrent.getOrRegister(
                                            SessionIdGenerator.class,
                                            new SessionIdGeneratorProvider());
                            // Dashes are removed from the device ID, and the stripped ID is
                            // repeated twice as the generator input; for example "ab-cd" becomes
                            // "abcdabcd".
                            String uniqueUserId = uidm.getUniqueDeviceId().replace("-", "");
                            Optional<String> sessionId =
                                    Optional.of(
                                            sessionIdGenerator.generateSessionId(
                                                    uniqueUserId + uniqueUserId));
                            // Optional.of already throws on a null session ID, and that exception
                            // is caught below, so this branch is not reached with the code as
                            // shown.
                            if (!sessionId.isPresent()) {
                                Log.e(
                                        NonAnonymousReporterService.class,
                                        "[onError] Received null Session ID");
                                completionCallback.onError(
                                        new Throwable(
                                                "Received null Session ID, see CookieParser.java errors and logs"
                                                        + " for more details why"));
                                return;
                            }

                            final String sessionIdValue = sessionId.get();

                            // Modifying the metric event to add operational dimensions will need to
                            // be performed on a background thread as well.
                            mAccountExecutorService.submit(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            recordMetrics(
                                                    nonAnonymousDecorator,
                                                    closure,
                                                    new CustomerAndSessionInfo(null, sessionIdValue),
                                                    completionCallback);
                                        }
                                    });
                        } catch (Throwable t) {
                            Log.e(
                                    NonAnonymousReporterService.class,
                                    "[onError] Unable to fetch customer and session info.",
                                    t);
                            completionCallback.onError(
                                    new ErrorInfo("GetCustomerInfo", t));
                        }
                    }
                });
    }

    /** Holder class for a customer's relevant identity identifier and session information. */
    public static final class CustomerAndSessionInfo {
        /** The customer's directed identifier for a given marketplace. */
        public final String mDirectedId;

        /** The customer's session identifier. */
        public final String mSessionId;

        /**
         * Create account info to add to each metric event recorded by this service.
         *
         * @param directedId The directed identifier for a given marketplace.
         * @param sessionId The customer's session identifier.
         */
        public CustomerAndSessionInfo(String directedId, String sessionId) {
            mDirectedId = directedId;
            mSessionId = sessionId;
        }
    }

    /**
     * Add operational and dimensional metric properties to our metric events, and then report.
     *
     * @param decorator The metric decorator that can add operational and dimensional metric
     *     properties to the metric event.
     * @param metricEventClosure The closure containing the metric event to report.
     * @param customerAndSessionInfo Any account holder and session info to append.
     * @param responseCallback Callback to be notified about the success of the transmission of this
     *     metric to the server.
     */
    public final void recordMetrics(
            LodestarMetricsEventDecorator decorator,
            MetricEventClosure metricEventClosure,
            CustomerAndSessionInfo customerAndSessionInfo,
            ResponseCallback responseCallback) {
        // Any exception during decoration or recording goes to onError, and onSuccess is called
        // only when every step has finished.
        try {
            // Cast the metric event back to a clickstream event.
            ClickStreamMetricsEvent clickStreamMetricsEvent =
                    (ClickStreamMetricsEvent) metricEventClosure.mMetricToRecord;

            // Add the operational metrics for the customer's account and session to the metric
            // event, then add in any decoration data on the metric.
            decorator.withDirectedId(customerAndSessionInfo.mDirectedId);
            // The session ID is set directly on the decorator before decorate() so that it is
            // included in the decorated event.
            decorator.mSessionId = Optional.fromNullable(customerAndSessionInfo.mSessionId);
            decorator.decorate(clickStreamMetricsEvent);

            // The request ID for the business event is read only after the clickstream event has
            // been decorated and recorded.
            DCMWrapper.recordClickStreamMetricsEvent(this, clickStreamMetricsEvent);

            RequestBusinessMetricEvent businessMetricEvent =
                    decorator.createRequestBusinessMetricEvent(
                            clickStreamMetricsEvent.getRequestId(),
                            customerAndSessionInfo.mSessionId);
            LoggingApi.InstanceHolder.INSTANCE.loggerBridge.log(businessMetricEvent);
        } catch (Exception e) {
            responseCallback.onError(e);
            return;
        }

        responseCallback.onSuccess(metricEventClosure);
    }

    @Override
    public void runTask(TaskJobContext taskJobContext) {
        checkNotNull(taskJobContext);
        // The executor is registered once in the shared Domain and reused by later jobs; it must
        // exist before super.runTask leads to recordAndCompleteService, which uses it.
        mAccountExecutorService =
                Domain.sCurrent.getOrRegister(
                        ListeningExecutorService.class, new ListeningExecutorServiceProvider());
        super.runTask(taskJobContext);
    }

    /** Provides an instance of an account executor service and registers it */
    public final class ListeningExecutorServiceProvider
            implements Domain.Provider<ListeningExecutorService> {
        @Override
        public ListeningExecutorService provide() {
            // A plain single-thread executor is neither listening nor scheduled, so in practice
            // the last branch applies; the checks just keep the wrapping correct whatever the
            // executor type.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            ListeningExecutorService result;
            if (executor instanceof ListeningExecutorService) {
                result = (ListeningExecutorService) executor;
            } else if (executor instanceof ScheduledExecutorService) {
                result = MoreExecutors.listeningDecorator((ScheduledExecutorService) executor);
            } else {
                result = MoreExecutors.listeningDecorator(executor);
            }
            return result;
        }
    }
}
