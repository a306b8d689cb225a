package com.amazon.aa.core.visualsearch.services;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.Nullable;

import com.amazon.aa.core.builder.device.ConfigurationChangePublisherThreadProvider;
import com.amazon.aa.core.builder.metrics.MetricsHelperFactoryProvider;
import com.amazon.aa.core.builder.platform.PlatformProvider;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.device.DeviceConfigurationChangePublisher;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.comparison.model.XCompResult;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.evaluator.ScraperFactory;
import com.amazon.aa.core.concepts.interfaces.MatchNotifier;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.nodevisitor.OriginNodeVisitor;
import com.amazon.aa.core.platform.Platform;
import com.amazon.aa.core.visualsearch.concepts.ImageProcessorResponse;
import com.amazon.aa.core.visualsearch.concepts.result.ShareResponse;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.SettableFuture;

import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import lombok.NonNull;

/**
 * Executes the Contextual workflow and Image search in parallel and gives precedence to the
 * Contextual workflow over Image search. The work flow is as follows
 * 1. Process ContextualInput using {@link com.amazon.aa.core.platform.Platform}.
 * 2. Process ContextualInput for image search using {@link ImageSearchService}.
 * 3. Wait for pre-configured time, if we have contextual workflow results, we go with that or else
 * we try to get image search result from {@link ImageSearchService}.
 */
public class ShareService {
    /**
     * Provides {@link Configuration} object for populating {@link Platform}.
     */
    public final ConfigurationSource<Configuration> configurationSource;

    /**
     * Provides {@link ImageProcessorResponse}.
     */
    public final ImageSearchService imageSearchService;

    /**
     * ExecutorService for executing Contextual workflow and Image Search.
     */
    public final ExecutorService executorService;

    /**
     * Timeout value for XComp result.
     */
    public final long xCompResultFetchTimeOutMillis;

    /**
     * Timeout value for image search result.
     */
    public final long imageSearchResultFetchTimeOutMillis;

    /**
     * Constructor.
     *
     * @param configurationSource            provides AA configuration data
     * @param imageSearchService             provides {@link ImageProcessorResponse}
     * @param executorService                provides services for performing executions.
     * @param xCompResultFetchTimeOutMillis  Max time for which we would wait on calling {@link
     *                                       java.util.concurrent.Future#get(long, TimeUnit)} for {@link XCompResult} in milli seconds
     * @param imageSearchResultFetchTimeOutMillis Max time for which we would wait on calling {@link
     *                                            java.util.concurrent.Future#get(long, TimeUnit)} for {@link ImageProcessorResponse} in milli seconds
     */
    public ShareService(@NonNull ConfigurationSource<Configuration> configurationSource,
                        @NonNull ImageSearchService imageSearchService,
                        @NonNull ExecutorService executorService,
                        long xCompResultFetchTimeOutMillis,
                        long imageSearchResultFetchTimeOutMillis) {
        this.configurationSource = configurationSource;
        this.imageSearchService = imageSearchService;
        this.executorService = executorService;
        this.xCompResultFetchTimeOutMillis = xCompResultFetchTimeOutMillis;
        this.imageSearchResultFetchTimeOutMillis = imageSearchResultFetchTimeOutMillis;
    }

    /**
     * Get {@link Platform} after obtaining latest available configuration from {@link
     * ConfigurationSource}.
     *
     * @param context      passed on to the {@link PlatformProvider}
     * @param matchNotifer to populate {@link Platform}.
     * @return Platform to handle calls to the AA SDK.
     * @throws InterruptedException if interrupted while waiting for the configuration
     * @throws TimeoutException     if the configuration is not available in time
     */
    public final Platform getPlatform(Context context,
                                      MatchNotifier matchNotifer)
            throws InterruptedException, ExecutionException, TimeoutException {
        // The configuration wait is fixed at 5000 ms and does not use either timeout field; a
        // slower source throws TimeoutException, which processUrl's first task turns into an
        // absent XComp result.
        final Configuration configuration = configurationSource.getConfiguration().get(5000, TimeUnit.MILLISECONDS);
        final Domain domain = Domain.sCurrent;
        // The publisher thread and metrics factory are shared through the current Domain, so
        // repeated calls reuse one thread rather than starting a new one per Platform.
        final HandlerThread publisherThread = domain.getOrRegister("ConfigurationChangePublisherThread",
                new ConfigurationChangePublisherThreadProvider());
        MetricsHelperFactoryProvider metricsHelperFactoryProvider = new MetricsHelperFactoryProvider();
        final MetricsHelperFactory metricsHelperFactory = domain.getOrRegister(MetricsHelperFactory.class.getName(),
                metricsHelperFactoryProvider);
        // Checked only after both registrations, so a null thread still leaves the metrics factory
        // registered before this throws.
        if (publisherThread == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "publisherThread"));
        }
        final DeviceConfigurationChangePublisher deviceConfigurationChangePublisher =
                new DeviceConfigurationChangePublisher(new Handler(publisherThread.getLooper()));
        PlatformProvider platformProvider = new PlatformProvider(context, configuration,
                metricsHelperFactory, deviceConfigurationChangePublisher, matchNotifer);
        return platformProvider.provide();
    }

    /**
     * Process the supplied {@link ContextualInput} in order to get {@link XCompResult} and {@link
     * ImageProcessorResponse}. On success of either XComp workflow or Image Search workflow,
     * invoke the supplied {@link ResponseCallback}. Give precedence to XComp workflow over Image Search.
     * If neither workflow gives a result, the callback receives an empty {@link ShareResponse}.
     *
     * @param contextualInput         to process the results.
     * @param context                 to perform XComp and Image Search workflows.
     * @param currentMetricEvent      to add metrics
     * @param anonymousMetricsHelper  to add metrics
     * @param shareResponseCallBack supplied ResponseCallback to invoke on result of XComp or ImageSearch workflows.
     */
    public void processUrl(@NonNull ContextualInput contextualInput,
                           @NonNull Context context,
                           @NonNull MetricEvent currentMetricEvent,
                           @NonNull AnonymousMetricsHelper anonymousMetricsHelper,
                           @NonNull final ResponseCallback<ShareResponse, Throwable> shareResponseCallBack) {
        // Each future is completed by its own task and read by the collector task; a future that
        // is never set just makes the collector wait out its timeout.
        final SettableFuture<Optional<XCompResult>> settableXCompResultFuture = SettableFuture.create();
        final SettableFuture<Optional<ImageProcessorResponse>> settableImageSearchResponseFuture = SettableFuture.create();
        final ContextualInput contextualInputFinal = contextualInput;
        // Task 1: the contextual workflow. Every path here must complete the XComp future, or the
        // collector blocks for the full XComp timeout before falling back.
        executorService.submit(() -> {
            try {
                Platform platform = getPlatform(context, new MatchNotifier() {
                    @Override
                    public void showMatch(@Nullable Context context, XCompResult result) {
                        // A null result becomes absent, so the collector falls back to image
                        // search instead of sending a ShareResponse with no XComp result.
                        settableXCompResultFuture.set(Optional.fromNullable(result));
                    }

                    // Hiding matches has no meaning for a one-shot share request, so nothing is
                    // recorded.
                    @Override
                    public void hideAllMatches(@Nullable Context context) {

                    }

                    @Override
                    public void handleNoMatch() {
                        // Completing with absent lets the collector move on to image search at
                        // once instead of waiting out the timeout.
                        settableXCompResultFuture.set(Optional.absent());
                    }

                    @Override
                    public void handleError(Throwable throwable) {
                        settableXCompResultFuture.set(Optional.absent());
                    }
                });
                // A fresh random page id is used per call and only the Share feature is requested;
                // the outcome arrives through the MatchNotifier above, not through the default
                // callbacks.
                platform.onPageTurned(context,
                        UUID.randomUUID().toString(),
                        contextualInputFinal,
                        new OriginNodeVisitor(new ScraperFactory(context, anonymousMetricsHelper)),
                        ImmutableList.of(Feature.Share),
                        Platform.DEFAULT_PAGE_TURN_RESPONSE_CALLBACK,
                        Platform.DEFAULT_SUPPORTED_PAGE_TYPE_CALLBACK);
            } catch (Throwable e) {
                // Catching Throwable covers configuration timeouts and interruptions as well as
                // runtime failures; in each case the XComp future is completed so the collector is
                // not left waiting.
                Log.e(ShareService.class, "[processUrl] failed to get contextual workflow results");
                settableXCompResultFuture.set(Optional.absent());
            }
        });
        // Task 2: image search, run in parallel with task 1 so its result may already be ready
        // when the XComp wait ends.
        executorService.submit(() -> {
            // Image search is skipped when the URL is absent or empty; the future is then
            // completed as absent straight away so the collector does not wait.
            if (contextualInput.getWebImageUrlOptional().isPresent() &&
                    !Strings.isNullOrEmpty(contextualInput.getWebImageUrlOptional().get())) {
                imageSearchService.processImage(currentMetricEvent,
                        context,
                        contextualInputFinal,
                        new ResponseCallback<ImageProcessorResponse, Throwable>() {
                            @Override
                            public void onSuccess(ImageProcessorResponse imageProcessorResponse) {
                                settableImageSearchResponseFuture.set(Optional.of(imageProcessorResponse));
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // The exception surfaces from get() in the collector, where it is
                                // logged as an ImageSearch error before the empty response is
                                // sent.
                                settableImageSearchResponseFuture.setException(throwable);
                            }
                        });
            } else {
                settableImageSearchResponseFuture.set(Optional.absent());
            }
        });
        // Task 3: the collector. It needs a third pool thread because it blocks on both futures;
        // the provider's pool has exactly three threads, so more than one processUrl call in
        // flight can leave the collector queued behind another call's tasks.
        executorService.submit(() -> {
            ShareResponse shareResponse = null;
            try {
                // Worst case the callback is delayed by the sum of both timeouts, e.g. 10000 +
                // 10000 = 20000 ms with the provider defaults.
                Optional<XCompResult> xCompOptional = settableXCompResultFuture.get(xCompResultFetchTimeOutMillis, TimeUnit.MILLISECONDS);
                if (xCompOptional.isPresent()) {
                    shareResponse = new ShareResponse(xCompOptional.get(), null);
                    registerSuccessMetrics(currentMetricEvent, "ShareXCompOperation");
                    shareResponseCallBack.onSuccess(shareResponse);
                    // The early return keeps image search from being read, so XComp always wins
                    // when present; a late image result is dropped.
                    return;
                }
            } catch (Throwable e) {
               // A timeout or failure here still falls through to image search.
               registerErrorMetrics(currentMetricEvent, "ShareXCompOperation", e);
            }
            // Reached when XComp timed out, failed or gave no match.
            try {
                Optional<ImageProcessorResponse> imageSearchResponseOptional = settableImageSearchResponseFuture.get(
                        imageSearchResultFetchTimeOutMillis, TimeUnit.MILLISECONDS);
                if (imageSearchResponseOptional.isPresent()) {
                    shareResponse = new ShareResponse(null, imageSearchResponseOptional.get());
                    shareResponseCallBack.onSuccess(shareResponse);
                    // Unlike the XComp branch, success metrics are recorded after the callback, so
                    // they are skipped if the callback throws.
                    registerSuccessMetrics(currentMetricEvent, "ShareImageSearchOperation");
                    return;
                }
            } catch (Throwable e) {
               registerErrorMetrics(currentMetricEvent, "ShareImageSearchOperation", e);
            }
            // The callback is always invoked exactly once per call, with an empty response when
            // neither workflow produced a result, never through onError.
            shareResponse = new ShareResponse(null, null);
            currentMetricEvent.addCounter("NoResultsFound", 1.0);
            shareResponseCallBack.onSuccess(shareResponse);
        });
    }

    /**
     * Records Error=1, Success=0 and a counter named after the exception's simple class, e.g.
     * "ShareXCompOperation.TimeoutException".
     */
    public final void registerErrorMetrics(MetricEvent currentMetricEvent,
                                           String featureName,
                                           Throwable e) {
        Log.e(ShareService.class, "[collectResults] failed to fetch" + featureName + " results");
        currentMetricEvent.addCounter(featureName + ".Error", 1.0);
        currentMetricEvent.addCounter(featureName + ".Success", 0.0);
        currentMetricEvent.addCounter(featureName + "." + e.getClass().getSimpleName(), 1.0);
    }

    public final void registerSuccessMetrics(MetricEvent currentMetricEvent,
                                             String featureName) {
        // Sets NoResultsFound to 0 so every success event carries the counter that the empty path
        // sets to 1.
        currentMetricEvent.addCounter("NoResultsFound", 0.0);
        currentMetricEvent.addCounter(featureName + ".Error", 0.0);
        currentMetricEvent.addCounter(featureName + ".Success", 1.0);
    }
}
