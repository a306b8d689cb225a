/*
 * Drives the second-screen activity: each incoming intent carries a content type and a JSON
 * payload, which Gson parses into search input, a PCompResult or an RSCompResult for the activity
 * to show, while a repeat of the content already current dismisses the view instead. Clicks report
 * a click-through funnel event and send deep-link intents built by the deep-link service in the
 * dual-screen dependencies. Those dependencies arrive through the runtime's platform-info call,
 * whose callback chain ends in GetDependenciesCallback storing them and running the deferred
 * action. The last payloads, content type and contextual input are shared fields read by the click
 * and search callbacks.
 */
package com.amazon.aa.core.dualscreen.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.comparison.model.PCompResult;
import com.amazon.aa.core.comparison.model.RSCompResult;
import com.amazon.aa.core.comparison.model.XCompResult;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.dossier.AssociatesSubtagBuilder;
import com.amazon.aa.core.dossier.DossierImpl;
import com.amazon.aa.core.dossier.SubtagFeatureComponents;
import com.amazon.aa.core.dualscreen.ui.service.DualScreenDependencies;
import com.amazon.aa.core.dualscreen.ui.service.GetDualScreenDependenciesService;
import com.amazon.aa.core.dualscreen.ui.view.SecondScreenActivity;
import com.amazon.aa.core.keywordsearch.ProductDetailKeywordSearchResponse;
import com.amazon.aa.core.match.contents.productdetail.FullProductDetails;
import com.amazon.aa.core.match.contents.productdetail.FullProductDetailsConverter;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.core.metrics.callback.InstrumentingCallbackBase;
import com.amazon.aa.core.platform.workflow.EngagementFunnelLevel;
import com.amazon.aa.core.platform.workflow.FunnelEngagementEventReporter;
import com.amazon.aa.core.product.model.AmazonProductDetails;
import com.amazon.aa.core.runtime.RuntimeImpl;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.gson.Gson;

import java.util.List;

/**
 * Presenter for SecondScreen View used in dual screen scenario.
 * SecondScreenPresenter exposes entry methods to SecondScreenActivity and handle business logic.
 */
public class SecondScreenPresenter implements SecondScreenActivity.Delegate {

    /**
     * Used only to create and record the anonymous metric events.
     */
    public final Context context;
    public final SecondScreenActivity secondScreenActivity;
    /**
     * Parses the JSON payloads carried by intents in onReceiveIntent.
     */
    public final Gson gson;
    /**
     * Turns each keyword-search response's FullProductDetails into the AmazonProductDetails list
     * that the search view shows.
     */
    public final FullProductDetailsConverter fullProductDetailsConverter;
    public final AnonymousMetricsHelper anonymousMetricsHelper;
    public final FunnelEngagementEventReporter funnelEngagementEventReporter;
    /**
     * Supplies the runtime and the PlatformInfoCallback inner class that together start every
     * dependency fetch.
     */
    public final GetDualScreenDependenciesService getDualScreenDependenciesService;
    /**
     * Passed only to the base class of the keyword-search callback.
     */
    public final Handler mainThreadHandler;

    /**
     * Null until the first successful fetch and set only in GetDependenciesCallback.onSuccess, so
     * later clicks run at once; each onSearchStart replaces it with a freshly fetched value.
     */
    public DualScreenDependencies mDualScreenDependencies;
    /**
     * Raw JSON of the last PComp shown, compared by exact string equality with the next type-2
     * payload to decide whether to dismiss.
     */
    public String mCurrentPCompResultString;
    /**
     * Raw JSON of the last RSComp shown, used the same way for type-3 payloads.
     */
    public String mCurrentRSCompResultString;
    /**
     * 1 is search, 2 PComp, 3 RSComp; the starting 0 matches none of them, so the first intent of
     * any handled type is always treated as new content.
     */
    public int mCurrentContentType = 0;
    /**
     * Read by search updates, tag lookups and search-product deep links; replaced by each type-1
     * payload and by the workflow input of each parsed comp result.
     */
    public ContextualInput mContextualInput =
            new ContextualInput("");

    /**
     * Arguments are checked in order and the first null one throws NullPointerException naming it,
     * before any field is assigned.
     */
    public SecondScreenPresenter(
            final Context context,
            final SecondScreenActivity secondScreenActivity,
            final Gson gson,
            final FullProductDetailsConverter fullProductDetailsConverter,
            final AnonymousMetricsHelper anonymousMetricsHelper,
            final FunnelEngagementEventReporter funnelEngagementEventReporter,
            final GetDualScreenDependenciesService getDualScreenDependenciesService,
            final Handler mainThreadHandler) {
        if (context == null) {
            throw new NullPointerException("context is marked non-null but is null");
        }
        if (secondScreenActivity == null) {
            throw new NullPointerException("secondScreenActivity is marked non-null but is null");
        }
        if (gson == null) {
            throw new NullPointerException("gson is marked non-null but is null");
        }
        if (fullProductDetailsConverter == null) {
            throw new NullPointerException("fullProductDetailsConverter is marked non-null but is null");
        }
        if (anonymousMetricsHelper == null) {
            throw new NullPointerException("anonymousMetricsHelper is marked non-null but is null");
        }
        if (funnelEngagementEventReporter == null) {
            throw new NullPointerException("funnelEngagementEventReporter is marked non-null but is null");
        }
        if (getDualScreenDependenciesService == null) {
            throw new NullPointerException("getDualScreenDependenciesService is marked non-null but is null");
        }
        if (mainThreadHandler == null) {
            throw new NullPointerException("mainThreadHandler is marked non-null but is null");
        }

        this.context = context;
        this.secondScreenActivity = secondScreenActivity;
        this.gson = gson;
        this.fullProductDetailsConverter = fullProductDetailsConverter;
        this.anonymousMetricsHelper = anonymousMetricsHelper;
        this.funnelEngagementEventReporter = funnelEngagementEventReporter;
        this.getDualScreenDependenciesService = getDualScreenDependenciesService;
        this.mainThreadHandler = mainThreadHandler;
    }

    /**
     * Reports a ClickThrough event with the result's workflow info, then builds product deep links
     * from the workflow tag, feature name, SecondScreenLGW subfeature, event location, workflow
     * contextual input and the product match, sending only the product-details intent. If
     * dependencies are not yet held, all of this waits for the fetch.
     */
    @Override
    public void onProductClick(
            final XCompResult xCompResult,
            final AmazonProductDetails amazonProductDetails,
            final SubtagFeatureComponents.EventLocation eventLocation) {
        Runnable runnable = () -> {
            try {
                funnelEngagementEventReporter.onEngagementEvent(
                        EngagementFunnelLevel.ClickThrough, xCompResult.mWorkflowInfo);
                mDualScreenDependencies.deepLinkIntentService.buildProductDeepLinks(
                        xCompResult.mWorkflowInfo.tag,
                        xCompResult.mFeatureName,
                        SubtagFeatureComponents.SubFeatureName.SecondScreenLGW,
                        eventLocation,
                        xCompResult.mWorkflowInfo.contextualInput,
                        amazonProductDetails.mProductMatch,
                        xCompResult.mWorkflowInfo.platformInfo).mProductDetailsPageIntent.send();
            } catch (Throwable e) {
                // Any Throwable from reporting, building or sending is logged and swallowed, so a
                // failed click does not reach the activity.
                Log.e(SecondScreenPresenter.class,
                        "[onProductClick] PendingIntent to product link is no longer valid", e);
            }
        };

        runAndGetDependenciesIfNotInitialized(runnable);
    }

    /**
     * Same flow as onProductClick, but it sends the reviews-page intent from the built deep links.
     */
    @Override
    public void onProductReviewClick(
            final XCompResult xCompResult,
            final AmazonProductDetails amazonProductDetails,
            final SubtagFeatureComponents.EventLocation eventLocation) {
        Runnable runnable = () -> {
            try {
                funnelEngagementEventReporter.onEngagementEvent(
                        EngagementFunnelLevel.ClickThrough, xCompResult.mWorkflowInfo);
                mDualScreenDependencies.deepLinkIntentService.buildProductDeepLinks(
                        xCompResult.mWorkflowInfo.tag,
                        xCompResult.mFeatureName,
                        SubtagFeatureComponents.SubFeatureName.SecondScreenLGW,
                        eventLocation,
                        xCompResult.mWorkflowInfo.contextualInput,
                        amazonProductDetails.mProductMatch,
                        xCompResult.mWorkflowInfo.platformInfo).mProductReviewsPageIntent.send();
            } catch (Throwable e) {
                Log.e(SecondScreenPresenter.class,
                        "[onProductClick] PendingIntent to product link is no longer valid", e);
            }
        };
        runAndGetDependenciesIfNotInitialized(runnable);
    }

    /**
     * Same flow as onProductClick, but it sends the question-and-answer page intent.
     */
    @Override
    public void onQuestionAndAnswerClick(
            final XCompResult xCompResult,
            final AmazonProductDetails amazonProductDetails,
            final SubtagFeatureComponents.EventLocation eventLocation) {
        Runnable runnable = () -> {
            try {
                funnelEngagementEventReporter.onEngagementEvent(
                        EngagementFunnelLevel.ClickThrough, xCompResult.mWorkflowInfo);
                mDualScreenDependencies.deepLinkIntentService.buildProductDeepLinks(
                        xCompResult.mWorkflowInfo.tag,
                        xCompResult.mFeatureName,
                        SubtagFeatureComponents.SubFeatureName.SecondScreenLGW,
                        eventLocation,
                        xCompResult.mWorkflowInfo.contextualInput,
                        amazonProductDetails.mProductMatch,
                        xCompResult.mWorkflowInfo.platformInfo).mQuestionAndAnswerPageIntent.send();
            } catch (Throwable e) {
                Log.e(SecondScreenPresenter.class,
                        "[onProductClick] PendingIntent to product link is no longer valid", e);
            }
        };
        runAndGetDependenciesIfNotInitialized(runnable);
    }

    /**
     * Builds search deep links for the RSComp result's search term instead of product links, and
     * sends only the keyword-search intent.
     */
    @Override
    public void onDiscoverMoreClick(
            final RSCompResult rsCompResult,
            final SubtagFeatureComponents.EventLocation eventLocation) {
        Runnable runnable = () -> {
            try {
                funnelEngagementEventReporter.onEngagementEvent(
                        EngagementFunnelLevel.ClickThrough, rsCompResult.mWorkflowInfo);
                // A new subtag builder comes from the deep-link service's factory and is given the
                // SecondScreenLGW subfeature here, because buildSearchDeepLinks takes the builder
                // rather than a subfeature argument.
                AssociatesSubtagBuilder associatesSubtagBuilder =
                        mDualScreenDependencies.deepLinkIntentService.mAssociateSubtagBuilderFactory
                                .getAssociatesSubtagBuilder();
                associatesSubtagBuilder.withSubFeatureName(
                        SubtagFeatureComponents.SubFeatureName.SecondScreenLGW);
                mDualScreenDependencies.deepLinkIntentService.buildSearchDeepLinks(
                        rsCompResult.mWorkflowInfo.tag,
                        rsCompResult.mFeatureName,
                        eventLocation,
                        rsCompResult.mWorkflowInfo.contextualInput,
                        rsCompResult.mSearchTerm,
                        rsCompResult.mWorkflowInfo.platformInfo,
                        associatesSubtagBuilder).mSearchKeywordIntent.send();
            } catch (Throwable e) {
                Log.e(SecondScreenPresenter.class,
                        "[onProductClick] PendingIntent to product link is no longer valid", e);
            }
        };
        runAndGetDependenciesIfNotInitialized(runnable);
    }

    @Override
    public void onSearchProductClick(
            final AmazonProductDetails amazonProductDetails,
            final SubtagFeatureComponents.EventLocation eventLocation) {
        // Unlike the other clicks, there is no comp result to supply a tag. The tag is therefore
        // requested from the dossier with the held platform info and the current contextual input,
        // and SearchProductGetTagCallback builds and sends the product-details link. No funnel
        // event is reported on this path.
        Runnable runnable = () -> {
            // First get tag from dossier. Then on Success, get deep links.
            ((DossierImpl) mDualScreenDependencies.dossier).getTag(
                    mDualScreenDependencies.platformInfo,
                    mContextualInput,
                    new SearchProductGetTagCallback(
                            SubtagFeatureComponents.FeatureName.KeywordSearch,
                            SubtagFeatureComponents.SubFeatureName.SecondScreenLGW,
                            eventLocation,
                            amazonProductDetails.mProductMatch));
        };
        runAndGetDependenciesIfNotInitialized(runnable);
    }

    @Override
    public void onSearchStart(
            final String searchTerm) {
        Runnable runnable = () -> {
            // One metric event per search is given both to the search service and to the result
            // callback, which records it on success or on error.
            MetricEvent metricEvent =
                    anonymousMetricsHelper.newAnonymousMetricEvent(
                            context, "SecondScreenPresenter");
            mDualScreenDependencies.productDetailKeywordSearchService.getProductMatch(
                    searchTerm,
                    metricEvent,
                    new ProductDetailKeywordSearchServiceCallback(searchTerm, metricEvent));
        };
        // Dependencies are always fetched again before a search starts
        MetricEvent getDependenciesMetricEvent =
                anonymousMetricsHelper.newAnonymousMetricEvent(context, "SecondScreenPresenter");
        // The fetch starts here directly rather than through
        // runAndGetDependenciesIfNotInitialized, so any held dependencies are ignored; if the
        // fetch fails, the search never runs.
        GetDependenciesCallback getDependenciesCallback =
                new GetDependenciesCallback(getDependenciesMetricEvent, runnable);
        ((RuntimeImpl) getDualScreenDependenciesService.runtime).getPlatformInfo(
                getDualScreenDependenciesService.new PlatformInfoCallback(
                        getDependenciesMetricEvent, getDependenciesCallback));
    }

    /**
     * Dispatches on the content-type extra, which defaults to 0 when absent and then falls into
     * the default branch. Exactly one metric event is created per intent and recorded at the end,
     * whichever branch runs.
     */
    @Override
    public void onReceiveIntent(
            final Intent intent) {
        int contentType = intent.getIntExtra(
                "com.amazon.aa.core.dualscreen.contentType", 0);

        MetricEvent metricEvent = anonymousMetricsHelper.newAnonymousMetricEvent(
                context, "SecondScreenPresenter");
        switch (contentType) {
            // A null or empty payload is logged and counted as EmptyDisplayContent. The same
            // applies in cases 2 and 3.
            case 1: // contextual input for the search view
                String contextualInputString =
                        intent.getStringExtra("com.amazon.aa.core.dualscreen.content");
                if (Strings.isNullOrEmpty(contextualInputString)) {
                    Log.e(SecondScreenPresenter.class,
                            "[onReceiveIntent] empty contextualInputString");
                    metricEvent.addCounter(
                            "onReceiveIntent.Success", /* value= */ 0.0);
                    metricEvent.addCounter(
                            "EmptyDisplayContent", /* value= */ 1.0);
                } else {
                    // The parsed input always replaces mContextualInput, but the search view is
                    // shown only when another type was current. If search is already current, only
                    // the field changes and no success counter is added.
                    mContextualInput = gson.fromJson(contextualInputString, ContextualInput.class);
                    if (contentType != mCurrentContentType) {
                        secondScreenActivity.showSearchView(mContextualInput);
                        mCurrentContentType = contentType;
                        metricEvent.addCounter(
                                "onReceiveIntent.Success", /* value= */ 1.0);
                    }
                }
                break;
            case 2: // PCompResult
                String pCompResultString = intent.getStringExtra("com.amazon.aa.core.dualscreen.content");
                if (Strings.isNullOrEmpty(pCompResultString)) {
                    Log.e(SecondScreenPresenter.class, "[onReceiveIntent] empty pCompResultString");
                    metricEvent.addCounter(
                            "onReceiveIntent.Success", /* value= */ 0.0);
                    metricEvent.addCounter(
                            "EmptyDisplayContent", /* value= */ 1.0);
                } else if (pCompResultString.equals(mCurrentPCompResultString)
                        && contentType == mCurrentContentType) {
                    // A payload identical to the PComp already current toggles the view off. The
                    // stored string and type are left as they were, so each further identical
                    // intent also dismisses. Example: S is shown and type 2 is stored, then S
                    // again dismisses; after an RSComp intent stores type 3, S has a differing
                    // type and is shown again.
                    secondScreenActivity.dismissView();
                    metricEvent.addCounter(
                            "onReceiveIntent.Success", /* value= */ 1.0);
                } else {
                    // Parsing and showing share one try. The stored string and type change only
                    // after showPCompView returns, but mContextualInput is set before the show
                    // call and stays changed if that call throws.
                    try {
                        PCompResult pCompResult =
                                gson.fromJson(pCompResultString, PCompResult.class);
                        // Taken from the result's workflow info, so later search-product clicks
                        // and search updates use this result's input.
                        mContextualInput = pCompResult.mWorkflowInfo.contextualInput;
                        secondScreenActivity.showPCompView(pCompResult);
                        mCurrentPCompResultString = pCompResultString;
                        mCurrentContentType = contentType;
                        metricEvent.addCounter(
                                "onReceiveIntent.Success", /* value= */ 1.0);
                    } catch (Throwable e) {
                        Log.e(SecondScreenPresenter.class,
                                "[onReceiveIntent] pcomp fromJson/show error", e);
                        metricEvent.addCounter(
                                "onReceiveIntent.Success", /* value= */ 0.0);
                        metricEvent.addString(
                                "onReceiveIntent.Error", e.toString());
                    }
                }
                break;
            case 3: // RSCompResult
                String rsCompResultString = intent.getStringExtra("com.amazon.aa.core.dualscreen.content");
                if (Strings.isNullOrEmpty(rsCompResultString)) {
                    Log.e(SecondScreenPresenter.class,
                            "[onReceiveIntent] empty rsCompResultString");
                    metricEvent.addCounter(
                            "onReceiveIntent.Success", /* value= */ 0.0);
                    metricEvent.addCounter(
                            "EmptyDisplayContent", /* value= */ 1.0);
                } else if (rsCompResultString.equals(mCurrentRSCompResultString)
                        && contentType == mCurrentContentType) {
                    // Repeat of the current RSComp payload under the current type, handled like
                    // the PComp repeat: the view is dismissed and the stored state is left
                    // unchanged.
                    secondScreenActivity.dismissView();
                    metricEvent.addCounter(
                            "onReceiveIntent.Success", /* value= */ 1.0);
                } else {
                    // Mirrors the PComp branch: the RSComp string and type are stored only after
                    // showRSCompView returns, while mContextualInput is set before it.
                    try {
                        RSCompResult rsCompResult =
                                gson.fromJson(rsCompResultString, RSCompResult.class);
                        mContextualInput = rsCompResult.mWorkflowInfo.contextualInput;
                        secondScreenActivity.showRSCompView(rsCompResult);
                        mCurrentRSCompResultString = rsCompResultString;
                        mCurrentContentType = contentType;
                        metricEvent.addCounter(
                                "onReceiveIntent.Success", /* value= */ 1.0);
                    } catch (Throwable e) {
                        Log.e(SecondScreenPresenter.class,
                                "[onReceiveIntent] rscomp fromJson/show error", e);
                        metricEvent.addCounter(
                                "onReceiveIntent.Success", /* value= */ 0.0);
                        metricEvent.addString(
                                "onReceiveIntent.Error", e.toString());
                    }
                }
                break;
            // Any type other than 1 to 3, including the missing-extra default 0, only logs and
            // counts WrongContentType.
            default:
                Log.e(SecondScreenPresenter.class, "[onReceiveIntent] Unknown contentType");
                metricEvent.addCounter(
                        "onReceiveIntent.Success", /* value= */ 0.0);
                metricEvent.addCounter(
                        "WrongContentType", /* value= */ 1.0);
        }
        // Reached by every branch, including the empty, parse-failure and unknown-type paths.
        anonymousMetricsHelper.recordAnonymousMetricEvent(context, metricEvent);
    }

    /**
     * This helping function makes sure that DualScreenDependencies are first retrieved and set up
     * before the code in {@code runnable} runs
     *
     * @param runnable runnable code
     */
    public final void runAndGetDependenciesIfNotInitialized(Runnable runnable) {
        // With no dependencies held, a metric event and a GetDependenciesCallback wrap the
        // runnable, and the runtime's platform-info call starts the fetch. The runnable runs only
        // if that chain succeeds and is dropped on error. Calls made while the field is still null
        // each start their own fetch.
        if (mDualScreenDependencies == null) {
            MetricEvent getDependenciesMetricEvent =
                    anonymousMetricsHelper.newAnonymousMetricEvent(context,
                            "SecondScreenPresenter");
            GetDependenciesCallback getDependenciesCallback =
                    new GetDependenciesCallback(getDependenciesMetricEvent, runnable);
            ((RuntimeImpl) getDualScreenDependenciesService.runtime).getPlatformInfo(
                    getDualScreenDependenciesService.new PlatformInfoCallback(
                            getDependenciesMetricEvent, getDependenciesCallback));
        } else {
            // Dependencies are already held, so the action runs synchronously on the caller's
            // thread.
            runnable.run();
        }
    }

    /**
     * Last step of a dependency fetch: it stores the DualScreenDependencies result on the
     * presenter, runs the deferred action and records one metric event with a
     * GetDependencies.Success counter of 1.0 or 0.0.
     */
    public class GetDependenciesCallback implements ResponseCallback {

        public final MetricEvent metricEvent;
        public final Runnable runnable;

        public GetDependenciesCallback(
                final MetricEvent metricEvent,
                final Runnable runnable) {
            if (metricEvent == null) {
                throw new NullPointerException("metricEvent is marked non-null but is null");
            }
            if (runnable == null) {
                throw new NullPointerException("runnable is marked non-null but is null");
            }

            this.metricEvent = metricEvent;
            this.runnable = runnable;
        }

        @Override
        public void onSuccess(
                final Object result) {
            // The result is stored before the runnable runs because every deferred action reads
            // mDualScreenDependencies.
            mDualScreenDependencies = (DualScreenDependencies) result;
            runnable.run();
            metricEvent.addCounter(
                    "GetDependencies.Success", /* value= */ 1.0);
            anonymousMetricsHelper.recordAnonymousMetricEvent(context, metricEvent);
        }

        @Override
        public void onError(final Throwable throwable) {
            // On error the deferred runnable is discarded and mDualScreenDependencies keeps its
            // previous value, null on a first fetch.
            Log.e(SecondScreenPresenter.class, "[GetDependencies]", throwable);
            metricEvent.addCounter(
                    "GetDependencies.Success", /* value= */ 0.0);
            anonymousMetricsHelper.recordAnonymousMetricEvent(context, metricEvent);
        }
    }

    /**
     * Receives the tag and opens the product details deep link built with it.
     */
    public class SearchProductGetTagCallback implements ResponseCallback {

        /**
         * Captured at click time; contextual input and platform info are not captured here.
         */
        public final SubtagFeatureComponents.FeatureName mFeatureName;
        public final SubtagFeatureComponents.SubFeatureName mSubFeatureName;
        public final SubtagFeatureComponents.EventLocation mEventLocation;
        public final ProductMatch mProductMatch;

        public SearchProductGetTagCallback(
                final SubtagFeatureComponents.FeatureName featureName,
                final SubtagFeatureComponents.SubFeatureName subFeatureName,
                final SubtagFeatureComponents.EventLocation eventLocation,
                final ProductMatch productMatch) {
            mFeatureName = featureName;
            mSubFeatureName = subFeatureName;
            mEventLocation = eventLocation;
            mProductMatch = productMatch;
        }

        @Override
        public void onSuccess(final Object result) {
            // The result is cast to String and used as the tag. Contextual input and platform info
            // are read from the presenter when the tag arrives, so an intent received in between
            // changes the input used.
            String tag = (String) result;
            try {
                mDualScreenDependencies.deepLinkIntentService.buildProductDeepLinks(
                        tag,
                        mFeatureName,
                        mSubFeatureName,
                        mEventLocation,
                        mContextualInput,
                        mProductMatch,
                        mDualScreenDependencies.getPlatformInfo()).mProductDetailsPageIntent.send();
            } catch (Throwable e) {
                Log.e(SecondScreenPresenter.class,
                        "[SearchProductGetTagCallback] PendingIntent to product link is no"
                                + " longer valid", e);
            }
        }

        @Override
        public void onError(final Throwable throwable) {
            // A failed tag lookup is only logged, and no deep link is sent.
            Log.e(SecondScreenPresenter.class,
                    "[onError] Failed to build the deep link intent", throwable);
        }
    }

    /**
     * Handles results of the keyword search started by onSearchStart. The base class receives the
     * main-thread handler, the search's metric event and the name GetProductMatch, and both hooks
     * record that inherited event.
     */
    public class ProductDetailKeywordSearchServiceCallback extends InstrumentingCallbackBase {

        public final String mSearchTerm;

        public ProductDetailKeywordSearchServiceCallback(
                final String searchTerm,
                MetricEvent metricEvent) {
            super(mainThreadHandler, metricEvent, "GetProductMatch");
            mSearchTerm = searchTerm;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void handleInstrumentedSuccess(
                final Object result) {
            // The unchecked cast expects a list of responses. Each response is converted in order,
            // so the search view lists products in response order, and an empty list produces an
            // empty product list.
            List<ProductDetailKeywordSearchResponse> responses =
                    (List<ProductDetailKeywordSearchResponse>) result;
            ImmutableList.Builder<AmazonProductDetails> productListBuilder =
                    ImmutableList.builder();
            for (ProductDetailKeywordSearchResponse response : responses) {
                FullProductDetails fullProductDetails = response.getFullProductDetails();
                productListBuilder.add(
                        fullProductDetailsConverter.convertToAmazonProductDetails(
                                fullProductDetails));
            }

            // The view gets the contextual input current when results arrive, together with the
            // search term captured when the search started.
            secondScreenActivity.updateSearchView(
                    mContextualInput,
                    mSearchTerm,
                    productListBuilder.build());

            // Marks search as current. A later type-1 intent then only updates mContextualInput,
            // and a PComp or RSComp payload equal to the stored one is shown again rather than
            // dismissed, because the stored type no longer matches.
            mCurrentContentType = 1;
            anonymousMetricsHelper.recordAnonymousMetricEvent(context, mMetricEvent);
        }

        @Override
        public void handleInstrumentedError(final Throwable throwable) {
            // On failure the error is logged and the event recorded, while the search view is left
            // unchanged.
            Log.e(SecondScreenPresenter.class,
                    "[onSearchStart]", throwable);
            anonymousMetricsHelper.recordAnonymousMetricEvent(context, mMetricEvent);
        }
    }
}
