/*
 * Reports client events to the data bus service through a chain of asynchronous callbacks:
 * reportEvent asks the runtime for platform info, then the configuration is fetched, an
 * installation identity and a pseudo id token are obtained, and a service client is got or created
 * for the marketplace locale. Each callback passes the event list and the values gathered so far
 * to the next one. Every onError in the chain only records a counter metric, so at those steps the
 * events are neither sent nor buffered. The last callback snapshots the events, adds buffered
 * snapshots from the shared EventBuffer, and sends them. It re-buffers the events when the call
 * fails or when the service marks them as recoverable errors.
 */
package com.amazon.aa.core.databus;

import android.content.Context;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.CoralAndroidClient.Exception.ClientException;
import com.amazon.aa.core.builder.identity.IdentityProvider;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.coral.factory.MarketplaceCoralClientFactoryBase;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.identity.GetInstallationIdResponse;
import com.amazon.aa.core.concepts.identity.InstallationIdentity;
import com.amazon.aa.core.concepts.interfaces.Identity;
import com.amazon.aa.core.concepts.interfaces.Runtime;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.concepts.preferredmarketplace.PreferredMarketplace;
import com.amazon.aa.core.concepts.time.SystemTimeFetcher;
import com.amazon.aa.core.databus.buffer.DataBusEventSnapshot;
import com.amazon.aa.core.databus.buffer.EventBuffer;
import com.amazon.aa.core.databus.event.client.DataBusClientEvent;
import com.amazon.aa.core.databus.event.service.DataBusServiceEvent;
import com.amazon.aa.core.databus.transform.EventTransformer;
import com.amazon.aa.core.identity.IdentityCoralServiceLayer;
import com.amazon.aa.core.identity.PseudoIdToken;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.runtime.RuntimeImpl;
import com.amazon.aa.core.weblab.Weblab;
import com.amazon.aa.core.weblab.WeblabClient;
import com.amazon.aa.core.weblab.WeblabClientFactory;
import com.amazon.aa.core.weblab.WeblabTriggerStore;
import com.amazon.aa.core.weblab.WeblabValue;
import com.amazon.aadatabusservice.Event;
import com.amazon.aadatabusservice.EventError;
import com.amazon.aadatabusservice.ReportEventsRequest;
import com.amazon.aadatabusservice.ReportEventsResponse;
import com.amazon.aadatabusservice.api.AADataBusServiceClientImp;
import com.amazon.aadatabusservice.transform.ReportEventsActivityUnmarshaller;
import com.amazon.aadatabusservice.transform.ReportEventsRequestMarshaller;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.NonNull;

/**
 * This class is responsible for the following:
 * 1. Constructing event snapshots from DataBusClientEvent
 * 2. Reporting single or a batched list of events to AADataBusService
 * 3. Attaching the triggered weblab treatments to the reported events
 */
public class DataBusClient {
    /**
     * Per-step counter names are built by appending ".Success" or ".Error" to the step names below
     * and are recorded under this source, e.g. "PlatformInfo.Success".
     */
    public static String METRIC_SOURCE = "DataBusClient";
    public static String METRIC_EVENT_NAME = "DataBusClient.reportEvents";
    public static String METRIC_EVENT_PLATFORM_INFO = "PlatformInfo";
    public static String METRIC_EVENT_INSTALLATION_IDENTITY = "InstallationIdentity";
    public static String METRIC_EVENT_CONFIGURATION = "Configuration";
    public static String METRIC_EVENT_PSEUDO_ID_TOKEN = "PseudoIdToken";
    public static String METRIC_EVENT_DATA_BUS_SERVICE_CLIENT = "DataBusServiceClient";
    /**
     * Starts with a dot because it is appended to METRIC_EVENT_DATA_BUS_SERVICE_CLIENT, giving
     * "DataBusServiceClient.ServiceSentEvents".
     */
    public static String METRIC_EVENT_SERVICE_SENT_EVENTS_COUNTER = ".ServiceSentEvents";
    /**
     * These three counters go on the per-request MetricEvent in handleSuccess and are incremented
     * once for each error entry of that kind in the response.
     */
    public static String METRIC_EVENT_SERVICE_RECOVERABLE_ERRORS = "ServiceRecoverableErrorEvents";
    public static String METRIC_EVENT_SERVICE_UNRECOVERABLE_ERRORS = "ServiceUnrecoverableErrorEvents";
    public static String METRIC_EVENT_SERVICE_UNKNOWN_ERRORS = "ServiceUnknownErrorEvents";

    /**
     * Passed to every metrics call and to the identity and service-client factory calls in the
     * callback chain.
     */
    @NonNull
    public final Context context;
    @NonNull
    public final ConfigurationSource configurationSource;
    @NonNull
    public final Runtime runtime;
    @NonNull
    public final MetricsHelperFactory metricsHelperFactory;
    @NonNull
    public final AnonymousMetricsHelper anonymousMetricsHelper;
    @NonNull
    public final EventTransformer eventTransformer;
    @NonNull
    public final SystemTimeFetcher timeFetcher;
    /**
     * Holds snapshots across reports: flush pulls them into the next request, and add puts failed
     * or recoverable ones back for a later send.
     */
    @NonNull
    public final EventBuffer eventBuffer;
    /**
     * Each snapshot gets a fresh ID here, and service error entries are matched back to snapshots
     * by that ID.
     */
    @NonNull
    public final EventIdGenerator eventIdGenerator;
    /**
     * Supplies the weblab client for the preferred marketplace, whose triggered treatments are
     * attached to every snapshot in a request.
     */
    @NonNull
    public final WeblabClientFactory weblabClientFactory;

    /**
     * Sets how many buffered snapshots are pulled in: the room left after the new events is what
     * is asked of the buffer.
     */
    public static final int MAX_REQUEST_EVENTS = 200;

    public DataBusClient(@NonNull Context context,
                         @NonNull ConfigurationSource configurationSource,
                         @NonNull Runtime runtime,
                         @NonNull MetricsHelperFactory metricsHelperFactory,
                         @NonNull AnonymousMetricsHelper anonymousMetricsHelper,
                         @NonNull EventTransformer eventTransformer,
                         @NonNull SystemTimeFetcher timeFetcher,
                         @NonNull EventBuffer eventBuffer,
                         @NonNull EventIdGenerator eventIdGenerator,
                         @NonNull WeblabClientFactory weblabClientFactory) {

        this.context = context;
        this.configurationSource = configurationSource;
        this.runtime = runtime;
        this.metricsHelperFactory = metricsHelperFactory;
        this.anonymousMetricsHelper = anonymousMetricsHelper;
        this.eventTransformer = eventTransformer;
        this.timeFetcher = timeFetcher;
        this.eventBuffer = eventBuffer;
        this.eventIdGenerator = eventIdGenerator;
        this.weblabClientFactory = weblabClientFactory;
    }

    /**
     * Start reporting a single event.
     *
     * @param event single event to report
     */
    public void reportEvent(DataBusClientEvent event) {
        // Wraps the event in a one-element list so that both overloads go through the same
        // callback chain.
        reportEvent(ImmutableList.of(event));
    }

    /**
     * Start reporting a list of events.
     *
     * @param dataBusClientEvents a list of events to report
     */
    public void reportEvent(List<DataBusClientEvent> dataBusClientEvents) {

        // Returns at once, and the rest of the work runs in the callbacks. The cast requires the
        // runtime to be a RuntimeImpl; any other Runtime would raise ClassCastException.
        PlatformInfoCallback successCallback = new PlatformInfoCallback(dataBusClientEvents);
        ((RuntimeImpl) runtime).getPlatformInfo(successCallback);
    }

    /**
     * This callback is called after the platform info has been retrieved.
     * We proceed to get configurations.
     */
    public class PlatformInfoCallback implements ResponseCallback<PlatformInfo, Throwable> {
        /**
         * The same list is handed unchanged through every later callback until snapshots are built
         * from it.
         */
        @NonNull
        public final List<DataBusClientEvent> mDataBusClientEvents;

        private PlatformInfoCallback(List<DataBusClientEvent> dataBusClientEvents) {
            this.mDataBusClientEvents = dataBusClientEvents;
        }

        @Override
        public void onSuccess(PlatformInfo platformInfo) {
            // A success counter is recorded before the next step starts, so the step counters show
            // how far each report got through the chain.
            anonymousMetricsHelper.createAndRecordAnonymousCounterMetric(
                    context, METRIC_SOURCE, METRIC_EVENT_PLATFORM_INFO + ".Success", 1.0);
            ConfigurationCallback successCallback = new ConfigurationCallback(
                    platformInfo,
                    mDataBusClientEvents);
            // The platform info is carried forward because later steps need its locale and
            // marketplace and it is stored in every snapshot.
            configurationSource.getConfiguration(successCallback);
        }

        @Override
        public void onError(Throwable e) {
            // Only the counter is recorded; the events in mDataBusClientEvents are not buffered,
            // so they are lost at this step.
            anonymousMetricsHelper.createAndRecordAnonymousCounterMetric(
                    context, METRIC_SOURCE, METRIC_EVENT_PLATFORM_INFO + ".Error", 1.0);
        }
    }

    /**
     * A callback to be called once we've retrieved the Configurations.  This is required for
     * constructing the DataBusServiceClient.
     */
    public class ConfigurationCallback implements ResponseCallback<Configuration, Throwable> {
        /**
         * The events and the platform info from the previous step are kept for the steps after the
         * configuration.
         */
        @NonNull
        public final List<DataBusClientEvent> mDataBusClientEvents;
        @NonNull
        public final PlatformInfo mPlatformInfo;

        public ConfigurationCallback(PlatformInfo platformInfo,
                                     List<DataBusClientEvent> dataBusClientEvents) {
            this.mPlatformInfo = platformInfo;
            this.mDataBusClientEvents = dataBusClientEvents;
        }

        public void onSuccess(Configuration configuration) {
            anonymousMetricsHelper.createAndRecordAnonymousCounterMetric(
                    context, METRIC_SOURCE, METRIC_EVENT_CONFIGURATION + ".Success", 1.0);
            // The Identity and the service-client factory are both looked up in the current
            // Domain, with a provider built from this configuration.
            Domain domain = Domain.sCurrent;

            final Identity identity =
                    domain.getOrRegister(Identity.class,
                            new IdentityProvider(
                                    context,
                                    configuration,
                                    metricsHelperFactory));

            // The provider uses the data bus part of the configuration to build the factory that
            // later creates the locale-specific service clients.
            DataBusServiceClientFactoryProvider dataBusServiceClientFactoryProvider =
                    new DataBusServiceClientFactoryProvider(
                            context,
                            configuration.mDataBusConfiguration);
            // This factory is keyed by the class name string, while the Identity above is keyed by
            // its Class object.
            DataBusServiceClientFactory dataBusServiceClientFactory =
                    domain.getOrRegister(
                            DataBusServiceClientFactory.class.getName(),
                            dataBusServiceClientFactoryProvider);

            // The Identity is cast to IdentityCoralServiceLayer because only that type offers
            // getInstallationId and getPseudoIdToken; any other Identity would raise
            // ClassCastException.
            InstallationIdentityCallback successCallback = new InstallationIdentityCallback(
                    identity,
                    mPlatformInfo,
                    dataBusServiceClientFactory,
                    mDataBusClientEvents);
            ((IdentityCoralServiceLayer) identity).getInstallationId(context, mPlatformInfo, successCallback);
        }

        @Override
        public void onError(Throwable e) {
            // As with the other steps, a configuration failure only records the counter, and the
            // events are not buffered.
            anonymousMetricsHelper.createAndRecordAnonymousCounterMetric(
                    context, METRIC_SOURCE, METRIC_EVENT_CONFIGURATION + ".Error", 1.0);
        }
    }

    /**
     * A callback to be called once the installation identity has been retrieved.
     */
    public class InstallationIdentityCallback implements ResponseCallback<GetInstallationIdResponse, Throwable> {
        /**
         * Kept so that the same identity layer can ask for the pseudo id token once the
         * installation identity is known.
         */
        @NonNull
        public final Identity mIdentity;
        @NonNull
        public final PlatformInfo mPlatformInfo;
        @NonNull
        public final DataBusServiceClientFactory mDataBusServiceClientFactory;
        @NonNull
        public final List<DataBusClientEvent> mDataBusClientEvents;

        public InstallationIdentityCallback(Identity identity,
                                            PlatformInfo platformInfo,
                                            DataBusServiceClientFactory dataBusServiceClientFactory,
                                            List<DataBusClientEvent> dataBusClientEvents) {
            this.mIdentity = identity;
            this.mPlatformInfo = platformInfo;
            this.mDataBusServiceClientFactory = dataBusServiceClientFactory;
            this.mDataBusClientEvents = dataBusClientEvents;
        }

        /**
         * The service client factory is passed along unused until the token is available, because
         * the client is created only after that.
         */
        public void onSuccess(GetInstallationIdResponse installationIdResponse) {
            anonymousMetricsHelper.createAndRecordAnonymousCounterMetric(
                    context, METRIC_SOURCE, METRIC_EVENT_INSTALLATION_IDENTITY + ".Success", 1.0);
            GetPseudoIdTokenCallback successCallback =
                    new GetPseudoIdTokenCallback(
                            mDataBusServiceClientFactory,
                            mDataBusClientEvents,
                            mPlatformInfo);
            // The installation identity from this response is the input for the pseudo id token
            // request below.
            InstallationIdentity installationIdentity =
                    installationIdResponse.mInstallationIdentity;

            IdentityCoralServiceLayer identityCoralServiceLayer = (IdentityCoralServiceLayer) mIdentity;
            identityCoralServiceLayer.getPseudoIdToken(
                    context,
                    mPlatformInfo,
                    installationIdentity,
                    false,
                    successCallback);
        }

        @Override
        public void onError(Throwable e) {
            // A failure to get the installation identity only records the counter; the events are
            // not sent or buffered.
            anonymousMetricsHelper.createAndRecordAnonymousCounterMetric(
                    context, METRIC_SOURCE, METRIC_EVENT_INSTALLATION_IDENTITY + ".Error", 1.0);
        }
    }

    /**
     * A callback to be called once the pseudo id token has been retrieved.
     */
    public class GetPseudoIdTokenCallback implements ResponseCallback<PseudoIdToken, Throwable> {
        @NonNull
        public final DataBusServiceClientFactory mDataBusServiceClientFactory;
        @NonNull
        public final List<DataBusClientEvent> mDataBusClientEvents;
        @NonNull
        public final PlatformInfo mPlatformInfo;

        public GetPseudoIdTokenCallback(DataBusServiceClientFactory dataBusServiceClientFactory,
                                        List<DataBusClientEvent> dataBusClientEvents,
                                        PlatformInfo platformInfo) {
            this.mDataBusServiceClientFactory = dataBusServiceClientFactory;
            this.mDataBusClientEvents = dataBusClientEvents;
            this.mPlatformInfo = platformInfo;
        }

        @Override
        public void onSuccess(PseudoIdToken token) {
            anonymousMetricsHelper.createAndRecordAnonymousCounterMetric(
                    context, METRIC_SOURCE, METRIC_EVENT_PSEUDO_ID_TOKEN + ".Success", 1.0);
            // Assigning to the generic base type gives access to getOrCreate, which returns the
            // service client through the callback.
            MarketplaceCoralClientFactoryBase<AADataBusServiceClientImp> factory =
                    mDataBusServiceClientFactory;

            DataBusServiceClientCreatedCallback successCallback =
                    new DataBusServiceClientCreatedCallback(token,
                                                            mDataBusClientEvents,
                                                            mPlatformInfo);
            // The service client is chosen by the platform's marketplace locale, so events
            // reported under different locales go through different clients.
            String locale = mPlatformInfo.marketplaceLocale;
            factory.getOrCreate(locale, successCallback);

        }

        @Override
        public void onError(Throwable e) {
            // Without a token no request is built, so the events are not sent or buffered here.
            anonymousMetricsHelper.createAndRecordAnonymousCounterMetric(
                    context, METRIC_SOURCE, METRIC_EVENT_PSEUDO_ID_TOKEN + ".Error", 1.0);
        }
    }

    /**
     * A callback to be called once the DataBusServiceClient has been created for a particular
     * locale.
     */
    public class DataBusServiceClientCreatedCallback implements ResponseCallback<AADataBusServiceClientImp, Throwable> {
        /**
         * The token is stored and sent as request.token on the report request.
         */
        @NonNull
        public final PseudoIdToken mPseudoIdToken;
        @NonNull
        public final List<DataBusClientEvent> mDataBusClientEvents;
        @NonNull
        public final PlatformInfo mPlatformInfo;

        private DataBusServiceClientCreatedCallback(PseudoIdToken token,
                                                    List<DataBusClientEvent> dataBusClientEvents,
                                                    PlatformInfo platformInfo) {
            this.mPseudoIdToken = token;
            this.mDataBusClientEvents = dataBusClientEvents;
            this.mPlatformInfo = platformInfo;
        }

        @Override
        public void onSuccess(AADataBusServiceClientImp aaDataBusServiceClientImp) {
            // Builds the whole request here: snapshots of the new events, then buffered snapshots,
            // then transformation into service events.
            anonymousMetricsHelper.createAndRecordAnonymousCounterMetric(
                    context, METRIC_SOURCE, METRIC_EVENT_DATA_BUS_SERVICE_CLIENT + ".Success", 1.0);

            ImmutableList.Builder<DataBusEventSnapshot> eventSnapshotsBuilder
                    = new ImmutableList.Builder<>();

            // The preferred marketplace comes from the platform info and picks which weblab client
            // supplies the treatments.
            PreferredMarketplace preferredMarketplace =
                    PreferredMarketplace
                            .fromObfuscatedMarketplaceId(mPlatformInfo.obfuscatedMarketplace);

            WeblabClient weblabClient = weblabClientFactory.computeIfAbsent(preferredMarketplace);
            Map<String, String> selectedClientWeblabTreatments = new HashMap<>();

            // Each WeblabValue is checked in turn. A treatment is added only when the weblab
            // exists and its trigger flag in the trigger store's shared preferences is true. A
            // flag that was never stored defaults to false and is skipped.
            for (WeblabValue weblabValue : WeblabValue.values()) {
                Optional<Weblab> optionalWeblab = weblabClient.getWeblab(weblabValue);
                if (optionalWeblab.isPresent()) {
                    //  Only record the treatment of weblabs that have been triggered
                    Weblab weblab = optionalWeblab.get();
                    WeblabTriggerStore weblabTriggerStore = weblab.weblabTriggerStore;
                    if (weblabTriggerStore.sharedPreferences.getBoolean(weblab.weblabValue.name, false)) {
                        selectedClientWeblabTreatments.put(weblabValue.name,
                                                           weblab.internalWeblab.getTreatmentAssignment());
                    }
                }
            }

            // New events are added before the buffered ones, so they come first in the request.
            // All of them share one treatment map.
            for (DataBusClientEvent clientEvent : mDataBusClientEvents) {
                DataBusEventSnapshot snapshot =
                        new DataBusEventSnapshot(clientEvent,
                                                 mPlatformInfo,
                                                 eventIdGenerator.generateID(),
                                                 selectedClientWeblabTreatments);

                eventSnapshotsBuilder.add(snapshot);
            }

            // The buffer is asked only for the room left: e.g. 50 new events give flush(150), so
            // up to 150 buffered snapshots join them.
            int numberClientEventsReadyToSend = mDataBusClientEvents.size();
            int numberRemainingEventsAbleToSend = MAX_REQUEST_EVENTS - numberClientEventsReadyToSend;
            eventSnapshotsBuilder.addAll(eventBuffer.flush(numberRemainingEventsAbleToSend));

            ImmutableList<DataBusEventSnapshot> allEventsToBeProcessed = eventSnapshotsBuilder.build();

            // The combined list is kept as allEventsToBeProcessed because both result handlers use
            // it to re-buffer by snapshot.
            final List<DataBusServiceEvent> serviceEvents =
                    eventTransformer.transform(allEventsToBeProcessed);

            // convert serviceEvents to Event objects for the ReportEventsRequest later
            ImmutableList.Builder<Event> listBuilder = new ImmutableList.Builder<>();
            // Only the event ID and body of each service event are copied into the wire Event
            // objects.
            for (DataBusServiceEvent serviceEvent : serviceEvents) {
                Event event = new Event();
                event.eventId = serviceEvent.getEventId();
                event.eventBody = serviceEvent.getEventBody();
                listBuilder.add(event);
            }
            List<Event> eventList = listBuilder.build();

            // Records the number of events in the request as the counter value, not 1.
            anonymousMetricsHelper.createAndRecordAnonymousCounterMetric(
                    context, METRIC_SOURCE,
                    METRIC_EVENT_DATA_BUS_SERVICE_CLIENT + METRIC_EVENT_SERVICE_SENT_EVENTS_COUNTER,
                    eventList.size());

            ReportEventsRequest request = new ReportEventsRequest();
            // The timestamp is the time the request is built, not the time each event happened.
            request.token = mPseudoIdToken.mToken;
            request.timestamp = timeFetcher.getTimeMillis();
            request.events = eventList;

            // Runs asynchronously after invokeAsync. It holds allEventsToBeProcessed so that it
            // can put events back into the buffer.
            ResultHandler handler = new ResultHandler() {
                @Override
                public void onException(ClientException e) {
                    handleException(e);
                }

                @Override
                public void onSuccess(ClientOutput coralOutput) {
                    handleSuccess(coralOutput);
                }

                private void handleException(final ClientException exception) {
                    // One MetricEvent per failure holds the exception text and a counter named
                    // after the exception class, e.g.
                    // "DataBusClient.reportEvents.ClientException".
                    MetricEvent metricEvent = anonymousMetricsHelper.newAnonymousMetricEvent(
                            context, METRIC_EVENT_NAME);
                    metricEvent.addString(METRIC_EVENT_NAME + ".Error", exception.toString());
                    metricEvent.incrementCounter(
                            METRIC_EVENT_NAME + "." + exception.getClass().getSimpleName(), 1.0);

                    // also count the cause if it is of a different type
                    if (exception.getCause() != null
                            && !exception.getCause().getClass().equals(exception.getClass())) {
                        // If the cause is of another class, it is counted too, so the underlying
                        // failure type is visible in the metrics.
                        metricEvent.incrementCounter(
                                METRIC_EVENT_NAME + "." +
                                        exception.getCause().getClass().getSimpleName(),
                                1.0);
                    }

                    // if we failed to call the service we need to rebuffer the events
                    eventBuffer.add(allEventsToBeProcessed);

                    // The detailed MetricEvent is recorded before the plain error counter, once
                    // the events are back in the buffer.
                    anonymousMetricsHelper.recordAnonymousMetricEvent(context, metricEvent);
                    anonymousMetricsHelper.createAndRecordAnonymousCounterMetric(
                            context, METRIC_SOURCE, METRIC_EVENT_NAME + ".Error", 1.0);
                }

                private void handleSuccess(final ClientOutput coralOutput) {
                    // The cast assumes the unmarshaller passed to invokeAsync produced a
                    // ReportEventsResponse.
                    ReportEventsResponse response = (ReportEventsResponse) coralOutput;

                    // sorting events with errors from service response into different types;
                    // recoverable error events are re-buffered
                    Set<String> recoverableErrorIds = new HashSet<>();
                    // The error IDs are kept in sets, so an event ID listed twice is counted once
                    // in the success arithmetic below, but it still increments its metric counter
                    // twice.
                    Set<String> unrecoverableErrorIds = new HashSet<>();
                    Set<String> unknownErrorIds = new HashSet<>();
                    MetricEvent metricEvent = anonymousMetricsHelper.newAnonymousMetricEvent(
                            context, METRIC_EVENT_NAME);

                    // A null error list is handled like an empty one: every event in the batch
                    // counts as processed.
                    List<EventError> errors = response.eventErrors;
                    if (errors != null) {
                        for (EventError error : errors) {
                            // Only the exact codes "RecoverableError" and "UnrecoverableError" are
                            // recognised; any other code goes to the unknown set.
                            switch (error.errorCode) {
                                case "RecoverableError":
                                    recoverableErrorIds.add(error.eventId);
                                    metricEvent.incrementCounter(METRIC_EVENT_SERVICE_RECOVERABLE_ERRORS, 1.0);
                                    break;
                                case "UnrecoverableError":
                                    unrecoverableErrorIds.add(error.eventId);
                                    metricEvent.incrementCounter(METRIC_EVENT_SERVICE_UNRECOVERABLE_ERRORS, 1.0);
                                    break;
                                default:
                                    unknownErrorIds.add(error.eventId);
                                    metricEvent.incrementCounter(METRIC_EVENT_SERVICE_UNKNOWN_ERRORS, 1.0);
                                    break;
                            }
                        }
                    }

                    // Only snapshots with recoverable errors go back to the buffer, one at a time.
                    // Unrecoverable and unknown ones are dropped and only counted.
                    for (DataBusEventSnapshot snapshot : allEventsToBeProcessed) {
                        if (recoverableErrorIds.contains(snapshot.getEventId())) {
                            eventBuffer.add(ImmutableList.of(snapshot));
                        }
                    }

                    // The success count is the batch size minus the distinct error IDs: e.g. 120
                    // snapshots with 3 recoverable, 1 unrecoverable and 0 unknown record 116.
                    int numberOfSuccessfullyProcessedEvents =
                            allEventsToBeProcessed.size()
                            - recoverableErrorIds.size()
                            - unrecoverableErrorIds.size()
                            - unknownErrorIds.size();
                    anonymousMetricsHelper.recordAnonymousMetricEvent(context, metricEvent);
                    anonymousMetricsHelper.createAndRecordAnonymousCounterMetric(
                            context, METRIC_SOURCE, METRIC_EVENT_NAME + ".Success",
                            numberOfSuccessfullyProcessedEvents);
                }
            };

            // The marshaller turns the request into the wire format, and the unmarshaller builds
            // the ReportEventsResponse that handleSuccess receives.
            aaDataBusServiceClientImp.invokeAsync(
                    request,
                    new ReportEventsRequestMarshaller(),
                    new ReportEventsActivityUnmarshaller(),
                    handler);
        }

        @Override
        public void onError(Throwable e) {
            // If no service client is created, only this counter is recorded. No snapshots have
            // been built or flushed yet, so the buffer is left unchanged.
            anonymousMetricsHelper.createAndRecordAnonymousCounterMetric(
                    context, METRIC_SOURCE, METRIC_EVENT_DATA_BUS_SERVICE_CLIENT + ".Error", 1.0);
        }
    }
}
