/*
 * Starts a contextual comparison workflow when a page is loaded or turned, after a chain of checks
 * and asynchronous lookups. onPageLoaded and onPageTurned pick a throttler and callbacks and call
 * prepareAndStartWorkflow, which checks arguments, builds a funnel report and a termination
 * callback, and applies the rate limit. startPreWorkflowStep then applies the URI, snooze,
 * settings and connectivity gates and begins a callback chain: platform info, tag, customer
 * attributes, installation id, an optional runtime refresh, and finally startWorkflow. Each step
 * of that chain compares the shared mCurrentContentId with its own request's id and ends with
 * ContentChanged when a newer request has replaced it. Most outcomes pass through
 * ComparisonWorkflowTerminationCallback, which records metrics and the funnel before calling the
 * caller's callback.
 */
package com.amazon.aa.core.platform;

import static com.google.common.base.Strings.isNullOrEmpty;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.callback.SuccessCallback;
import com.amazon.aa.core.common.callback.ThreadAwareCallbackBase;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.identity.CustomerAttributes;
import com.amazon.aa.core.concepts.identity.GetInstallationIdResponse;
import com.amazon.aa.core.concepts.identity.InstallationIdentity;
import com.amazon.aa.core.concepts.interfaces.Dossier;
import com.amazon.aa.core.concepts.interfaces.Identity;
import com.amazon.aa.core.concepts.interfaces.MatchNotifier;
import com.amazon.aa.core.concepts.interfaces.NodeVisitor;
import com.amazon.aa.core.concepts.interfaces.Runtime;
import com.amazon.aa.core.concepts.interfaces.SettingsStore;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.InputSource;
import com.amazon.aa.core.concepts.pcomp.PageType;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.core.metrics.DCMWrapper;
import com.amazon.aa.core.metrics.LodestarMetricsWarmer;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.metrics.callback.InstrumentingCallbackBase;
import com.amazon.aa.core.platform.workflow.ComparisonWorkflowClosure;
import com.amazon.aa.core.platform.workflow.ComparisonWorkflowStatus;
import com.amazon.aa.core.platform.workflow.ComparisonWorkflowTerminationCode;
import com.amazon.aa.core.platform.workflow.ContextualFunnelLevel;
import com.amazon.aa.core.platform.workflow.ContextualWorkflow;
import com.amazon.aa.core.platform.workflow.ContextualWorkflowFactory;
import com.amazon.aa.core.platform.workflow.FunnelReport;
import com.amazon.aa.core.platform.workflow.FunnelReportFactory;
import com.amazon.aa.core.platform.workflow.PreWorkflowClosure;
import com.amazon.aa.core.platform.workflow.PreWorkflowInfo;
import com.amazon.aa.core.platform.workflow.ProductFunnelStage;
import com.amazon.aa.core.platform.workflow.SourceAppNormalizer;
import com.amazon.aa.core.service.taskjobservice.TaskJobServiceStarter;
import com.amazon.aa.core.service.taskjobservice.TaskJobServiceStarterProvider;
import com.amazon.aa.core.snooze.SnoozeManager;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.RateLimiter;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

/**
 * Entry point that starts the contextual comparison workflow for page events.
 */
public class Platform {

    /**
     * Default caller callback that only logs the termination code or the error. The short
     * onPageTurned overload uses it, and onPageLoaded's instrumented callback delegates to it
     * after recording its own metric event.
     */
    public static final ResponseCallback<ComparisonWorkflowTerminationCode, Throwable> DEFAULT_PAGE_TURN_RESPONSE_CALLBACK = new ResponseCallback<ComparisonWorkflowTerminationCode, Throwable>() {
        @Override
        public void onSuccess(ComparisonWorkflowTerminationCode result) {
            Log.i(Platform.class, String.format("[OnPageTurn] Operation Succeeded; Termination Reason: %s", result));
        }

        @Override
        public void onError(Throwable error) {
            Log.e(Platform.class, "[OnPageTurn] Operation failed with an error", error);
        }
    };

    /**
     * Default receiver for whether the funnel reached SupportedPageTypeSuccess. It only logs the
     * value it is given.
     */
    public static final SuccessCallback<Boolean> DEFAULT_SUPPORTED_PAGE_TYPE_CALLBACK = new SuccessCallback<Boolean>() {
        @Override
        public void onSuccess(Boolean result) {
            Log.i(Platform.class, "[OnPageTurn] Supported Page Type: " + String.valueOf(result));
        }
    };

    /**
     * Collaborators set once by the constructor. Each is checked there, and a null one aborts
     * construction, so none of these final fields is ever null.
     */
    public final Runtime mRuntime;
    public final Dossier mDossier;
    public final Identity mIdentity;
    public final MatchNotifier mMatchNotifier;
    public final SnoozeManager mSnoozeManager;
    public final ConnectivityManager mConnectivityManager;
    /**
     * Handler given to the termination, pre-warming and pre-workflow callbacks, so their handle
     * methods are dispatched through it.
     */
    public final Handler mHandler;
    public final MetricsHelperFactory mMetricsHelperFactory;
    public final ContextualWorkflowFactory mContextualWorkflowFactory;
    public final FunnelReportFactory mFunnelReportFactory;
    public final SettingsStore mSettingsStore;
    /**
     * Only its mContext is read, when pre-warming sets the preferred marketplace.
     */
    public final LodestarMetricsWarmer mLodestarMetricsWarmer;
    public final SourceAppNormalizer mSourceAppNormalizer;

    /**
     * Static, so it is shared by every Platform instance. It holds the full URI of the last match.
     * startPreWorkflowStep ends a request early with PcompMatchAlreadyShown when the same URI
     * arrives again, and clears the field otherwise. This class only reads the field or sets it to
     * null.
     */
    public static volatile String sLastMatchedUriString;

    /**
     * Throttler used for page turns and kept separate from the page-load throttler, so the two
     * event kinds are rate-limited independently. A denied permit ends the request with Throttled.
     */
    public final RateLimiter mPageTurnedThrottler;

    /**
     * Throttler used for page loads, passed to prepareAndStartWorkflow by onPageLoaded.
     */
    public final RateLimiter mPageLoadedThrottler;

    /**
     * Content id of the most recent request that reached startPreWorkflowStep. Every asynchronous
     * step compares it with its closure's id, and a mismatch means a newer request has replaced
     * this one. It is volatile because those callbacks may read it on a thread other than the one
     * that wrote it.
     */
    public volatile String mCurrentContentId;
    /**
     * Lock that cancelWorkflow and startWorkflow hold while reading or changing mCurrentWorkflow.
     */
    public final Object mCurrentWorkflowGuard;
    /**
     * Running workflow, or null. startWorkflow sets it and cancelWorkflow clears it, both under
     * mCurrentWorkflowGuard. onPageLoaded reads it once into a local without the lock.
     */
    public ContextualWorkflow mCurrentWorkflow;

    /**
     * Creates a Platform instance with the specified dependencies
     *
     * @param context              a context.
     * @param handler              the handler where callback methods will be called.
     * @param runtime              the runtime used to retrieve platform info.
     * @param identity             the identity client used for authentication.
     * @param dossier              the dossier used to get comparison data.
     * @param snoozeManager        the snoozeManager used to get snooze information
     * @param lodestarWarmer       the lodestarWarmer used for metrics
     * @param matchNotifier        the match notifier
     * @param pageTurnedThrottler  the throttler for ComparisonWorkflows from PageTurns
     * @param pageLoadedThrottler  the throttler for ComparisonWorkflows from PageLoads
     * @param metricsHelperFactory the metrics helper factory used to retrieve metrics helpers.
     * @param workflowFactory      the workflow factory used to create workflows
     * @param funnelReportFactory  the report  used to create funnel reports
     * @param connectivityManager  a connectivity manager
     * @param sourceAppNormalizer  a sourceAppNormalizer for contextualInputs
     * @param settingsStore        a settings store
     */

    public Platform(Context context,
                    Handler handler,
                    Runtime runtime,
                    Identity identity,
                    Dossier dossier,
                    SnoozeManager snoozeManager,
                    LodestarMetricsWarmer lodestarWarmer,
                    MatchNotifier matchNotifier,
                    final RateLimiter pageTurnedThrottler,
                    final RateLimiter pageLoadedThrottler,
                    MetricsHelperFactory metricsHelperFactory,
                    ContextualWorkflowFactory workflowFactory,
                    FunnelReportFactory funnelReportFactory,
                    ConnectivityManager connectivityManager,
                    SourceAppNormalizer sourceAppNormalizer,
                    SettingsStore settingsStore) {
        // Every dependency is checked before it is stored, and a null one throws a bare
        // NullPointerException. The context is not checked here, but it is dereferenced at the end
        // of the constructor for the pre-warming call.
        if (handler == null) {
            throw new NullPointerException();
        }
        mHandler = handler;

        if (runtime == null) {
            throw new NullPointerException();
        }
        mRuntime = runtime;

        if (identity == null) {
            throw new NullPointerException();
        }
        mIdentity = identity;

        if (dossier == null) {
            throw new NullPointerException();
        }
        mDossier = dossier;

        if (snoozeManager == null) {
            throw new NullPointerException();
        }
        mSnoozeManager = snoozeManager;

        if (lodestarWarmer == null) {
            throw new NullPointerException();
        }
        mLodestarMetricsWarmer = lodestarWarmer;

        if (matchNotifier == null) {
            throw new NullPointerException();
        }
        mMatchNotifier = matchNotifier;

        if (pageTurnedThrottler == null) {
            throw new NullPointerException();
        }
        mPageTurnedThrottler = pageTurnedThrottler;

        if (pageLoadedThrottler == null) {
            throw new NullPointerException();
        }
        mPageLoadedThrottler = pageLoadedThrottler;

        if (metricsHelperFactory == null) {
            throw new NullPointerException();
        }
        mMetricsHelperFactory = metricsHelperFactory;

        if (workflowFactory == null) {
            throw new NullPointerException();
        }
        mContextualWorkflowFactory = workflowFactory;

        if (funnelReportFactory == null) {
            throw new NullPointerException();
        }
        mFunnelReportFactory = funnelReportFactory;

        if (connectivityManager == null) {
            throw new NullPointerException();
        }
        mConnectivityManager = connectivityManager;

        if (sourceAppNormalizer == null) {
            throw new NullPointerException();
        }
        mSourceAppNormalizer = sourceAppNormalizer;

        if (settingsStore == null) {
            throw new NullPointerException();
        }
        mSettingsStore = settingsStore;

        // Starts with no request recorded. prepareAndStartWorkflow rejects null or empty content
        // ids, so no real request's callbacks can match this initial value.
        mCurrentContentId = "";
        // Private lock object, so no outside code can synchronize on it and interfere with
        // workflow swaps.
        mCurrentWorkflowGuard = new Object();
        mCurrentWorkflow = null;

        // Warm up the dependencies that will be used in the near future
        PreWarmingCallback preWarmingCallback = new PreWarmingCallback(context.getApplicationContext(),
                mHandler);
        // Pre-warming: fetches platform info at construction and then requests an installation id
        // with it. Results are only logged, apart from the preferred marketplace, and failures
        // never reach the caller. The callback keeps the application context rather than the given
        // context.
        mRuntime.getPlatformInfo(preWarmingCallback);
    }

    /**
     * Cancel any in-progress workflow and hide any shown matches.
     */
    public final void cancelWorkflow(Context context) {
        // Under the lock, the running workflow's state guard is moved to CANCELLED and the
        // reference is dropped, so the next startWorkflow can create a new workflow. Matches are
        // hidden even when no workflow was running.
        synchronized (mCurrentWorkflowGuard) {
            if (mCurrentWorkflow != null) {
                mCurrentWorkflow.mStateGuard.apply(ContextualWorkflow.WorkflowStates.CANCELLED);
                mCurrentWorkflow = null;
            }
            mMatchNotifier.hideAllMatches(context);
        }
    }

    /**
     * Triggers the comparison workflow for the specified parameters. If there is an existing workflow,
     * it will be cancelled.
     *
     * @param features the features for the comparison workflow.
     */
    public void onPageLoaded(Context context,
                             String contentId,
                             ContextualInput contextualInput,
                             NodeVisitor nodeVisitor,
                             List<Feature> features) {
        // Page loads get their own metric event, separate from the one prepareAndStartWorkflow
        // creates. The callback below records this event when the request finishes.
        AnonymousMetricsHelper metricsHelper = mMetricsHelperFactory.getAnonymousMetricsHelper();
        MetricEvent metricEvent = metricsHelper.newAnonymousMetricEvent(context, "Platform.ComparisonWorkflow");

        // new Handler() binds to the calling thread's Looper, so onPageLoaded must be called on a
        // thread that has one.
        InstrumentingCallbackBase<ComparisonWorkflowTerminationCode, Throwable> onPageLoadResponseCallback = new InstrumentingCallbackBase<ComparisonWorkflowTerminationCode, Throwable>(new Handler(), metricEvent, "PageLoaded") {
            @Override
            public void handleInstrumentedSuccess(ComparisonWorkflowTerminationCode result) {
                // Only PcompMatchShown adds to PageLoaded.MatchShown. RScompMatchShown and
                // ScompMatchShown leave that counter untouched.
                if (result == ComparisonWorkflowTerminationCode.PcompMatchShown) {
                    mMetricEvent.addCounter("PageLoaded.MatchShown", 1.0);
                }

                mMetricsHelperFactory
                        .getAnonymousMetricsHelper()
                        .recordAnonymousMetricEvent(context, mMetricEvent);

                DEFAULT_PAGE_TURN_RESPONSE_CALLBACK.onSuccess(result);
            }

            @Override
            public void handleInstrumentedError(Throwable error) {
                mMetricsHelperFactory
                        .getAnonymousMetricsHelper()
                        .recordAnonymousMetricEvent(context, mMetricEvent);
                DEFAULT_PAGE_TURN_RESPONSE_CALLBACK.onError(error);
            }


        };


        // The field is read once, so the null check and the state check see the same workflow.
        // When that workflow has already reached MATCH_READY_TO_SHOW, the load is answered
        // directly with PcompMatchAlreadyShown. That answer skips throttling, cancellation, the
        // funnel report and the termination callback.
        ContextualWorkflow currentWorkflow = mCurrentWorkflow;
        if (currentWorkflow != null
                && currentWorkflow.mStateGuard.applied(ContextualWorkflow.WorkflowStates.MATCH_READY_TO_SHOW)) {
            onPageLoadResponseCallback.onSuccess(ComparisonWorkflowTerminationCode.PcompMatchAlreadyShown);
        } else {
            // Otherwise the request goes through the full path using the page-load throttler and
            // the default supported-page-type callback.
            prepareAndStartWorkflow(context,
                    contentId, contextualInput, nodeVisitor, features,
                    mPageLoadedThrottler,
                    onPageLoadResponseCallback,
                    DEFAULT_SUPPORTED_PAGE_TYPE_CALLBACK);
        }
    }

    public void onPageTurned(Context context,
                             String contentId,
                             ContextualInput contextualInput,
                             NodeVisitor nodeVisitor) {
        // Convenience form for callers that have no features and accept the default logging
        // callbacks.
        onPageTurned(context, contentId, contextualInput, nodeVisitor, ImmutableList.of(),
                DEFAULT_PAGE_TURN_RESPONSE_CALLBACK, DEFAULT_SUPPORTED_PAGE_TYPE_CALLBACK);
    }

    public final void onPageTurned(Context context,
                                   String contentId,
                                   ContextualInput contextualInput,
                                   NodeVisitor nodeVisitor,
                                   List<Feature> features,
                                   ResponseCallback<ComparisonWorkflowTerminationCode, Throwable> callback,
                                   SuccessCallback<Boolean> supportedPageTypeCallback) {

        // Page turns, unlike page loads, get or register a TaskJobServiceStarter through
        // Domain.sCurrent and ask it to start background services if necessary before the workflow
        // is prepared.
        TaskJobServiceStarter taskJobServiceStarter =
                Domain.sCurrent.getOrRegister(
                        TaskJobServiceStarter.class,
                        new TaskJobServiceStarterProvider(context));

        taskJobServiceStarter.startBackgroundServicesIfNecessary();

        // Uses the page-turn throttler, so bursts of page turns are limited independently of page
        // loads.
        prepareAndStartWorkflow(context, contentId, contextualInput, nodeVisitor, features, mPageTurnedThrottler, callback, supportedPageTypeCallback);
    }

    public final void prepareAndStartWorkflow(Context context, String contentId,
                                              ContextualInput contextualInput,
                                              NodeVisitor nodeVisitor,
                                              List<Feature> features,
                                              RateLimiter rateLimiter,
                                              ResponseCallback<ComparisonWorkflowTerminationCode, Throwable> callback,
                                              SuccessCallback<Boolean> supportedPageTypeCallback) {
        // Every Throwable from the checks, the setup or startPreWorkflowStep is sent straight to
        // callback.onError. That path bypasses the termination callback, so no funnel completion
        // is recorded. When callback itself is null, the call in the catch block throws
        // NullPointerException to the caller.
        try {
            if (context == null) {
                throw new NullPointerException();
            }

            // The content id must be non-empty because it keys every ContentChanged comparison in
            // the callback chain.
            if (contentId == null || contentId.isEmpty()) {
                throw new IllegalArgumentException();
            }

            if (contextualInput == null) {
                throw new NullPointerException();
            }

            if (nodeVisitor == null) {
                throw new NullPointerException();
            }

            if (features == null) {
                throw new NullPointerException();
            }

            if (rateLimiter == null) {
                throw new NullPointerException();
            }

            if (callback == null) {
                throw new NullPointerException();
            }

            if (supportedPageTypeCallback == null) {
                throw new NullPointerException();
            }

            AnonymousMetricsHelper metricsHelper = mMetricsHelperFactory.getAnonymousMetricsHelper();
            MetricEvent metricEvent = metricsHelper.newAnonymousMetricEvent(context, "Platform.ComparisonWorkflow");

            // A fresh random request id for each attempt, carried in PreWorkflowInfo and therefore
            // in the funnel report.
            final String requestId = UUID.randomUUID().toString();
            // A null package name is rejected, because it is the lookup key for the source-app
            // name below.
            String appPackageName = contextualInput.appPackageName;
            if (appPackageName == null) {
                throw new NullPointerException();
            }
            // Unmapped packages are reported as "Unknown"
            String sourceApplicationName = mSourceAppNormalizer.mSourceAppNormalizerConfiguration
                    .getPackageNameToSourceAppNamesMap().containsKey(appPackageName)
                    ? mSourceAppNormalizer.mSourceAppNormalizerConfiguration
                    .getPackageNameToSourceAppNamesMap().get(appPackageName)
                    : "Unknown";
            // The normalized source-app name and the full list of known source-app names travel
            // with the request, so the funnel report can use them.
            PreWorkflowInfo preWorkflowInfo = new PreWorkflowInfo(contentId, contextualInput, requestId, features, sourceApplicationName, mSourceAppNormalizer.mAllSourceAppNames);
            FunnelReport report = mFunnelReportFactory.create(preWorkflowInfo);
            // Built before the throttle check because its constructor already counts the workflow
            // and starts the timers. Throttled requests are therefore measured and complete the
            // funnel like any other outcome.
            ResponseCallback<ComparisonWorkflowTerminationCode, Throwable> workflowTerminationCallback
                    = new ComparisonWorkflowTerminationCallback(context,
                    mHandler,
                    contextualInput,
                    metricEvent,
                    callback,
                    report,
                    mMetricsHelperFactory,
                    supportedPageTypeCallback);

            // TotalHits is counted before the throttle and UnThrottledHits after it, so their
            // difference is the throttled count. For example, 10 hits with 3 denied permits give
            // TotalHits 10 and UnThrottledHits 7.
            report.onDeprecatedEvent(ProductFunnelStage.TotalHits);
            // tryAcquire never waits. A denied permit is reported as a successful termination with
            // Throttled, not as an error.
            if (!rateLimiter.tryAcquire()) {
                workflowTerminationCallback.onSuccess(ComparisonWorkflowTerminationCode.Throttled);
                return;
            }
            report.onDeprecatedEvent(ProductFunnelStage.UnThrottledHits);

            startPreWorkflowStep(context,
                    preWorkflowInfo,
                    nodeVisitor,
                    metricEvent,
                    workflowTerminationCallback,
                    report);

        } catch (Throwable error) {
            callback.onError(error);
        }
    }

    public final void startPreWorkflowStep(Context context,
                                           PreWorkflowInfo preWorkflowInfo,
                                           NodeVisitor nodeVisitor,
                                           MetricEvent metricEvent,
                                           ResponseCallback<ComparisonWorkflowTerminationCode, Throwable> workflowTerminationCallback,
                                           FunnelReport report) {
        // The new content id is recorded first, before any gate can return. Pending callbacks from
        // earlier requests therefore see a mismatch and end with ContentChanged, even when this
        // request itself stops early, for example with Snoozed.
        mCurrentContentId = preWorkflowInfo.contentId;

        // getting a "turnPage" event may invalidate a current match.

        ContextualInput contextualInput = preWorkflowInfo.contextualInput;
        String newFullUri = contextualInput.fullUri;
        // The static field is read into a local once, so the null check and the comparison below
        // use the same value.
        final String currentMatchUriString = sLastMatchedUriString;

        // An empty origin URI, or input from CONTENT_PROVIDER, IN_APP_WEB_BROWSER or SHARE, is
        // never treated as an already-shown match. A null originUri or inputSource throws here,
        // and the catch in prepareAndStartWorkflow turns that into an error.
        final boolean implicitCancelWorkflow =
                contextualInput.originUri.isEmpty() ||
                        contextualInput.inputSource.equals(InputSource.CONTENT_PROVIDER) ||
                        contextualInput.inputSource.equals(InputSource.IN_APP_WEB_BROWSER) ||
                        contextualInput.inputSource.equals(InputSource.SHARE);

        if (implicitCancelWorkflow) {
            sLastMatchedUriString = null;
        } else if (currentMatchUriString != null && !isNullOrEmpty(newFullUri) && currentMatchUriString.equals(newFullUri)) {
            workflowTerminationCallback.onSuccess(ComparisonWorkflowTerminationCode.PcompMatchAlreadyShown);
            return;
        } else {
            // Any different or empty URI forgets the remembered match before the new workflow is
            // attempted.
            sLastMatchedUriString = null;
        }

        // Cancelling comes after the URI check, so a repeat of the matched page keeps its match on
        // screen. Every request that gets past that check cancels the previous workflow and hides
        // its matches, even if a later gate then stops it.
        cancelWorkflow(context);

        // Snooze is checked against the current wall-clock time in milliseconds.
        if (mSnoozeManager.isSnoozing(System.currentTimeMillis())) {
            workflowTerminationCallback.onSuccess(ComparisonWorkflowTerminationCode.Snoozed);
            return;
        }

        // The request stops only when both the Detail and the RetailSearch workflows are disabled.
        // Either one enabled is enough to continue.
        if (!mSettingsStore.isWorkflowEnabled(PageType.Detail) &&
                !mSettingsStore.isWorkflowEnabled(PageType.RetailSearch)) {
            workflowTerminationCallback.onSuccess(ComparisonWorkflowTerminationCode.WorkflowTypeDisabled);
            return;
        }


        // must be connected before starting the workflow
        NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network. Both that case and a disconnected
        // network end the request with NotConnected.
        if (networkInfo == null || !networkInfo.isConnected()) {
            workflowTerminationCallback.onSuccess(ComparisonWorkflowTerminationCode.NotConnected);
            return;
        }

        // MatchableHits counts only requests that passed every gate above.
        report.onDeprecatedEvent(ProductFunnelStage.MatchableHits);

        // prepare pre-calls before loading workflow


        PreWorkflowClosure preWorkflowClosure = new PreWorkflowClosure(context,
                mHandler,
                preWorkflowInfo,
                nodeVisitor,
                metricEvent,
                report,
                workflowTerminationCallback
        );

        // From here the request continues asynchronously through the callbacks below, each of
        // which carries this closure forward.
        PlatformInfoCallback platformInfoCallback = new PlatformInfoCallback(preWorkflowClosure);

        mRuntime.getPlatformInfo(platformInfoCallback);
    }

    public final void startWorkflow(CustomerAttributes customerAttributes,
                                    String tag,
                                    PlatformInfo platformInfo,
                                    InstallationIdentity installationIdentity,
                                    PreWorkflowClosure preWorkflowClosure) {
        // Gathers the results of every asynchronous step into the closure the workflow factory
        // needs.
        ComparisonWorkflowClosure comparisonWorkflowClosure =
                new ComparisonWorkflowClosure(customerAttributes,
                        tag,
                        platformInfo,
                        installationIdentity,
                        preWorkflowClosure
                );

        // A workflow is created and started only when none is current. Because each request
        // cancels the previous workflow in startPreWorkflowStep, a non-null value here means
        // another request started one after that cancel, so this request ends with ContentChanged.
        synchronized (mCurrentWorkflowGuard) {
            if (mCurrentWorkflow == null) {
                mCurrentWorkflow = mContextualWorkflowFactory.create(comparisonWorkflowClosure);
                mCurrentWorkflow.start();
            } else {
                preWorkflowClosure.workflowTerminationCallback.onSuccess(ComparisonWorkflowTerminationCode.ContentChanged);
            }
        }
    }

    /**
     * Last, optional step: runs after the runtime refreshes stale platform info, and then starts
     * the workflow with the refreshed info.
     */
    public class RefreshPlatformInfoCallback extends InstrumentingCallbackBase<PlatformInfo, Throwable> {
        public final PreWorkflowClosure mPreWorkflowClosure;
        public final String mTag;
        public final InstallationIdentity mInstallationIdentity;
        public final CustomerAttributes mCustomerAttributes;

        public RefreshPlatformInfoCallback(CustomerAttributes customerAttributes,
                                           String tag,
                                           InstallationIdentity installationIdentity,
                                           PreWorkflowClosure preWorkflowClosure) {
            super(preWorkflowClosure.handler, preWorkflowClosure.metricEvent, "Platform.RefreshPlatformInfo");
            mCustomerAttributes = customerAttributes;
            mTag = tag;
            mPreWorkflowClosure = preWorkflowClosure;
            mInstallationIdentity = installationIdentity;
        }

        @Override
        public void handleInstrumentedSuccess(PlatformInfo result) {
            // This step uses the refreshed PlatformInfo instead of the one fetched earlier. It
            // does not compare content ids, so startWorkflow's null check is the only remaining
            // guard against a newer request.
            Log.i(RefreshPlatformInfoCallback.class, "[handleInstrumentedSuccess] Runtime successfully refreshed");
            startWorkflow(mCustomerAttributes,
                    mTag,
                    result,
                    mInstallationIdentity,
                    mPreWorkflowClosure);
        }

        @Override
        public void handleInstrumentedError(Throwable throwable) {
            Log.e(RefreshPlatformInfoCallback.class, "[handleInstrumentedError] Refreshing runtime failed with an error", throwable);
            // A failed refresh ends the request as an error through the termination callback.
            mPreWorkflowClosure.workflowTerminationCallback.onError(throwable);
        }
    }

    /**
     * Fourth step: receives the installation identity. It then either refreshes stale platform
     * info or starts the workflow.
     */
    public class InstallationIdentityCallback extends InstrumentingCallbackBase<GetInstallationIdResponse, Throwable> {
        public final PreWorkflowClosure mPreWorkflowClosure;
        public final PlatformInfo mPlatformInfo;
        public final String mTag;
        public final CustomerAttributes mCustomerAttributes;

        public InstallationIdentityCallback(CustomerAttributes customerAttributes,
                                            String tag,
                                            PlatformInfo platformInfo,
                                            PreWorkflowClosure preWorkflowClosure) {
            super(preWorkflowClosure.handler, preWorkflowClosure.metricEvent, "Platform.GetInstallationIdentity");
            mCustomerAttributes = customerAttributes;
            mTag = tag;
            mPlatformInfo = platformInfo;
            mPreWorkflowClosure = preWorkflowClosure;
        }

        @Override
        public void handleInstrumentedSuccess(final GetInstallationIdResponse response) {
            // Another request has replaced this one since the previous step, so the request stops
            // here.
            if (!Objects.equals(mCurrentContentId, mPreWorkflowClosure.preWorkflowInfo.contentId)) {
                mPreWorkflowClosure.workflowTerminationCallback.onSuccess(ComparisonWorkflowTerminationCode.ContentChanged);
                return;
            }

            // When the response marks the platform info as stale, the runtime is refreshed first.
            // The workflow then starts from RefreshPlatformInfoCallback, using the installation
            // identity from this response.
            if (response.mIsPlatformInfoStale) {
                mRuntime.refresh(
                        new RefreshPlatformInfoCallback(mCustomerAttributes,
                                mTag,
                                response.mInstallationIdentity,
                                mPreWorkflowClosure)
                );
                return;
            }

            mPreWorkflowClosure.metricEvent.incrementCounter("Platform.RefreshPlatformInfo", 0.0);

            // The platform info is current, so the workflow starts with the info obtained in the
            // first step.
            startWorkflow(mCustomerAttributes,
                    mTag,
                    mPlatformInfo,
                    response.mInstallationIdentity,
                    mPreWorkflowClosure);
        }

        @Override
        public void handleInstrumentedError(Throwable throwable) {
            Log.e(PlatformInfoCallback.class, "Error retrieving installation identity", throwable);
            mPreWorkflowClosure.workflowTerminationCallback.onError(throwable);
        }
    }

    /**
     * Third step: receives customer attributes and requests the installation id with the same
     * platform info.
     */
    public class GetCustomerAttributesCallback extends InstrumentingCallbackBase<CustomerAttributes, Throwable> {

        public final PreWorkflowClosure mPreWorkflowClosure;
        public final PlatformInfo mPlatformInfo;
        public final String mTag;

        public GetCustomerAttributesCallback(String tag,
                                             PlatformInfo platformInfo,
                                             PreWorkflowClosure preWorkflowClosure) {
            super(preWorkflowClosure.handler, preWorkflowClosure.metricEvent, "Platform.GetCustomerAttributes");
            mTag = tag;
            mPlatformInfo = platformInfo;
            mPreWorkflowClosure = preWorkflowClosure;
        }

        @Override
        public void handleInstrumentedSuccess(final CustomerAttributes customerAttributes) {
            // A content change ends the request as a success with ContentChanged, not as an error.
            if (!Objects.equals(mCurrentContentId, mPreWorkflowClosure.preWorkflowInfo.contentId)) {
                mPreWorkflowClosure.workflowTerminationCallback.onSuccess(ComparisonWorkflowTerminationCode.ContentChanged);
            } else {
                mIdentity.getInstallationId(
                        mPreWorkflowClosure.context,
                        mPlatformInfo, new InstallationIdentityCallback(customerAttributes,
                                mTag,
                                mPlatformInfo,
                                mPreWorkflowClosure));
            }
        }


        @Override
        public void handleInstrumentedError(Throwable throwable) {
            Log.e(PlatformInfoCallback.class, "Error retrieving CustomerAttributes", throwable);
            mPreWorkflowClosure.workflowTerminationCallback.onError(throwable);
        }
    }

    /**
     * Second step: receives the tag from the dossier and requests customer attributes.
     */
    public class GetTagCallback extends InstrumentingCallbackBase<String, Throwable> {
        public final PlatformInfo mPlatformInfo;
        public final PreWorkflowClosure mPreWorkflowClosure;

        public GetTagCallback(PlatformInfo platformInfo,
                              PreWorkflowClosure preWorkflowClosure) {
            super(preWorkflowClosure.handler, preWorkflowClosure.metricEvent, "Platform.GetTag");
            mPlatformInfo = platformInfo;
            mPreWorkflowClosure = preWorkflowClosure;
        }

        @Override
        public void handleInstrumentedSuccess(final String tag) {
            if (!Objects.equals(mCurrentContentId, mPreWorkflowClosure.preWorkflowInfo.contentId)) {
                mPreWorkflowClosure.workflowTerminationCallback.onSuccess(ComparisonWorkflowTerminationCode.ContentChanged);
            } else {
                // A null or empty tag goes down the same path as a failed lookup: it is logged and
                // the request ends as an error.
                if (isNullOrEmpty(tag)) {
                    handleInstrumentedError(new Exception("tag is null or empty"));
                    return;
                }
                mIdentity.getCustomerAttributes(mPreWorkflowClosure.context,
                        mPlatformInfo,
                        new GetCustomerAttributesCallback(tag,
                                mPlatformInfo,
                                mPreWorkflowClosure));
            }


        }

        @Override
        public void handleInstrumentedError(Throwable throwable) {
            Log.e(PlatformInfoCallback.class, "Error retrieving tag", throwable);
            mPreWorkflowClosure.workflowTerminationCallback.onError(throwable);
        }
    }


    /**
     * First step of the chain: receives platform info and asks the dossier for a tag for this
     * page's contextual input.
     */
    public class PlatformInfoCallback extends InstrumentingCallbackBase<PlatformInfo, Throwable> {
        public final PreWorkflowClosure mPreWorkflowClosure;

        public PlatformInfoCallback(PreWorkflowClosure preWorkflowClosure) {
            super(preWorkflowClosure.handler, preWorkflowClosure.metricEvent, "Platform.GetPlatformInfo");
            mPreWorkflowClosure = preWorkflowClosure;
        }

        @Override
        public void handleInstrumentedSuccess(final PlatformInfo platformInfo) {

            // This content check comes before the dossier call, so a replaced request makes no
            // further lookups.
            if (!Objects.equals(mCurrentContentId, mPreWorkflowClosure.preWorkflowInfo.contentId)) {
                mPreWorkflowClosure.workflowTerminationCallback.onSuccess(ComparisonWorkflowTerminationCode.ContentChanged);
            } else {
                mDossier.getTag(
                        platformInfo,
                        mPreWorkflowClosure.preWorkflowInfo.contextualInput,
                        new GetTagCallback(platformInfo,
                                mPreWorkflowClosure));
            }
        }

        @Override
        public void handleInstrumentedError(Throwable throwable) {
            Log.e(PlatformInfoCallback.class, "Error retrieving platform info", throwable);
            mPreWorkflowClosure.workflowTerminationCallback.onError(throwable);
        }
    }

    /**
     * Used only by the constructor's pre-warming call. Neither of its branches touches the
     * workflow or any request state.
     */
    public class PreWarmingCallback extends ThreadAwareCallbackBase<PlatformInfo, Throwable> {
        public final Context mContext;

        public PreWarmingCallback(Context context, Handler handler) {
            super(handler);
            mContext = context;
        }

        @Override
        public void handleSuccess(final PlatformInfo platformInfo) {
            // On success, an installation id is requested with the fetched platform info. Both
            // outcomes of that request are only logged, apart from the marketplace setting below.
            ThreadAwareCallbackBase<GetInstallationIdResponse, Throwable> callback =
                    new ThreadAwareCallbackBase<GetInstallationIdResponse, Throwable>(mHandler) {
                        @Override
                        public void handleSuccess(GetInstallationIdResponse response) {
                            Log.i(Platform.class, "[Prewarm] Identity successfully pre-warmed");

                            // After identity pre-warming succeeds, the preferred marketplace for
                            // metrics is set from the platform info, using the context held by the
                            // metrics warmer.
                            DCMWrapper.setPreferredMarketplace(mLodestarMetricsWarmer.mContext,
                                    platformInfo.obfuscatedMarketplace);
                        }

                        @Override
                        public void handleError(Throwable throwable) {
                            Log.e(Platform.class, "[Prewarm] Pre-warming Identity failed with an error", throwable);
                        }
                    };

            mIdentity.getInstallationId(mContext, platformInfo, callback);
        }

        @Override
        public void handleError(Throwable throwable) {
            // A pre-warming failure is only logged as a warning. Later requests fetch platform
            // info again through PlatformInfoCallback.
            Log.w(Platform.class, "Failed to pre-warm PlatformInfo", throwable);
        }
    }

    /**
     * Wraps the caller's callback. It records the metric event and completes the funnel report
     * before passing the result on. Static, so it holds no reference to Platform.
     */
    public static class ComparisonWorkflowTerminationCallback extends ThreadAwareCallbackBase<ComparisonWorkflowTerminationCode, Throwable> {
        public final AnonymousMetricsHelper mAnonymousMetricsHelper;
        public final ResponseCallback<ComparisonWorkflowTerminationCode, Throwable> mDelegate;
        public final Context mContext;
        public final MetricEvent mMetricEvent;
        public final FunnelReport mFunnelReport;
        public final SuccessCallback<Boolean> mSupportedPageTypeCallback;

        public ComparisonWorkflowTerminationCallback(Context context,
                                                     Handler mHandler,
                                                     ContextualInput contextualInput,
                                                     MetricEvent metricEvent,
                                                     ResponseCallback<ComparisonWorkflowTerminationCode, Throwable> delegate,
                                                     FunnelReport funnelReport,
                                                     MetricsHelperFactory metricsHelperFactory,
                                                     SuccessCallback<Boolean> supportedPageTypeCallback) {
            super(mHandler);
            mContext = context;
            mMetricEvent = metricEvent;
            mDelegate = delegate;
            // The metrics helper is fetched once when the callback is built and reused when the
            // event is recorded.
            mAnonymousMetricsHelper = metricsHelperFactory.getAnonymousMetricsHelper();
            mFunnelReport = funnelReport;
            mSupportedPageTypeCallback = supportedPageTypeCallback;

            // The constructor fills in the full counter set up front, so every recorded event
            // carries the same keys. For example, with inputSource SHARE,
            // ComparisonWorkflow.UriSource.SHARE is incremented to 1 and every other UriSource
            // counter is added as 0. The error counter and every termination-code counter also
            // start at 0.
            metricEvent.incrementCounter("ComparisonWorkflow", 1.0);
            for (InputSource inputSource : InputSource.values()) {
                if (inputSource.equals(contextualInput.inputSource)) {
                    metricEvent.incrementCounter(
                            String.format(Locale.US, "ComparisonWorkflow.UriSource.%s", inputSource.name()),
                            1.0);
                } else {
                    metricEvent.addCounter(String.format(Locale.US, "ComparisonWorkflow.UriSource.%s", inputSource.name()), 0.0);
                }
            }
            // Timers start when the callback is built in prepareAndStartWorkflow, so
            // ComparisonWorkflow.Time covers everything from the throttle check to termination.
            metricEvent.startTimer("ComparisonWorkflow.Time");
            metricEvent.addCounter("ComparisonWorkflow.Error", 0.0);
            for (ComparisonWorkflowTerminationCode terminationCode : ComparisonWorkflowTerminationCode.values()) {
                metricEvent.addCounter("ComparisonWorkflow." + terminationCode.toString(), 0.0);
            }
            // All three match timers start here. On termination, at most one is stopped and the
            // others are removed.
            metricEvent.startTimer("PcompWorkflow.MatchShown");
            metricEvent.startTimer("RScompWorkflow.MatchShown");
            metricEvent.startTimer("ScompWorkflow.MatchShown");

        }

        @Override
        public void handleSuccess(ComparisonWorkflowTerminationCode result) {
            mMetricEvent.stopTimer("ComparisonWorkflow.Time");
            // Moves the matching termination-code counter, which was pre-added as 0, to 1.
            mMetricEvent.incrementCounter("ComparisonWorkflow." + result.toString(), 1.0);
            mMetricEvent.addString("ComparisonWorkflow.TerminationCode", result.toString());

            // Only the timer of the workflow kind that showed a match is kept. For example,
            // RScompMatchShown stops RScompWorkflow.MatchShown and removes the other two timers.
            switch (result) {
                case PcompMatchShown:
                    mMetricEvent.stopTimer("PcompWorkflow.MatchShown");
                    mMetricEvent.removeTimer("RScompWorkflow.MatchShown");
                    mMetricEvent.removeTimer("ScompWorkflow.MatchShown");
                    break;
                case RScompMatchShown:
                    mMetricEvent.stopTimer("RScompWorkflow.MatchShown");
                    mMetricEvent.removeTimer("PcompWorkflow.MatchShown");
                    mMetricEvent.removeTimer("ScompWorkflow.MatchShown");
                    break;
                case ScompMatchShown:
                    mMetricEvent.stopTimer("ScompWorkflow.MatchShown");
                    mMetricEvent.removeTimer("PcompWorkflow.MatchShown");
                    mMetricEvent.removeTimer("RScompWorkflow.MatchShown");
                    break;
                default:
                    // Remove timers from metrics event if no match shown
                    mMetricEvent.removeTimer("PcompWorkflow.MatchShown");
                    mMetricEvent.removeTimer("RScompWorkflow.MatchShown");
                    mMetricEvent.removeTimer("ScompWorkflow.MatchShown");
                    break;
            }

            Log.d(Platform.class, String.format("[TerminationCallback#Success] Metrics: %s", mMetricEvent));
            mAnonymousMetricsHelper.recordAnonymousMetricEvent(mContext, mMetricEvent);
            // ContentChanged completes the funnel as CONTENT_CHANGED. Every other code, including
            // Throttled, Snoozed and NotConnected, completes it as SUCCESS.
            if (result.equals(ComparisonWorkflowTerminationCode.ContentChanged)) {
                mFunnelReport.onDeprecatedFunnelCompleted(ComparisonWorkflowStatus.CONTENT_CHANGED);
                mFunnelReport.onContextualFunnelCompleted(ComparisonWorkflowStatus.CONTENT_CHANGED, result);
            } else {
                mFunnelReport.onDeprecatedFunnelCompleted(ComparisonWorkflowStatus.SUCCESS);
                mFunnelReport.onContextualFunnelCompleted(ComparisonWorkflowStatus.SUCCESS, result);
            }
            // The caller is notified only after the metrics are recorded and the funnel is
            // completed.
            mDelegate.onSuccess(result);
            // Reports whether the completed funnel reached SupportedPageTypeSuccess. This is
            // called only on success; the error path never calls it.
            mSupportedPageTypeCallback.onSuccess(
                    mFunnelReport.mContextualFunnelLevelSet.contains(ContextualFunnelLevel.SupportedPageTypeSuccess)
            );
        }

        @Override
        public void handleError(Throwable error) {
            mMetricEvent.stopTimer("ComparisonWorkflow.Time");
            mMetricEvent.incrementCounter("ComparisonWorkflow.Error", 1.0);
            mMetricEvent.addString("ComparisonWorkflow.Error", error.toString());

            // Remove timers from metrics event if no match shown
            mMetricEvent.removeTimer("PcompWorkflow.MatchShown");
            mMetricEvent.removeTimer("RScompWorkflow.MatchShown");
            mMetricEvent.removeTimer("ScompWorkflow.MatchShown");

            Log.d(Platform.class, String.format("[TerminationCallback#Error] Metrics: %s", mMetricEvent));
            mAnonymousMetricsHelper.recordAnonymousMetricEvent(mContext, mMetricEvent);
            mFunnelReport.onDeprecatedFunnelCompleted(ComparisonWorkflowStatus.ERROR);
            mFunnelReport.onContextualFunnelCompleted(ComparisonWorkflowStatus.ERROR, ComparisonWorkflowTerminationCode.Terminated);
            mDelegate.onError(error);
        }
    }

}
