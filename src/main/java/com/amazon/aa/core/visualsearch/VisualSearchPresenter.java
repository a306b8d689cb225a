/*
 * Runs the visual search workflow. An incoming intent supplies an image URI and input source.
 * start() fetches the service dependencies and has the image search service process that input,
 * and the response is turned into a list of results that is stored in the results holder and
 * handed to the view. Each new intent or retry creates a fresh request token object, and the
 * image-processing callbacks compare the token they captured with the current one so that
 * responses to older requests are dropped. The dependency fields, filled only when start()
 * succeeds, are what the later view interactions and the wish-list add rely on.
 */
package com.amazon.aa.core.visualsearch;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.callback.ThreadAwareCallbackBase;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.interfaces.History;
import com.amazon.aa.core.concepts.interfaces.TimeFetcher;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.InputSource;
import com.amazon.aa.core.concepts.pcomp.ProductMatchHistoryEntry;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.dossier.SubtagFeatureComponents;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.service.BuildDeepLinksService;
import com.amazon.aa.core.visualsearch.concepts.ImageProcessorResponse;
import com.amazon.aa.core.visualsearch.concepts.VisualSearchDependencies;
import com.amazon.aa.core.visualsearch.concepts.result.ErrorResult;
import com.amazon.aa.core.visualsearch.concepts.result.ProductListResult;
import com.amazon.aa.core.visualsearch.concepts.result.ProductResult;
import com.amazon.aa.core.visualsearch.concepts.result.Result;
import com.amazon.aa.core.visualsearch.concepts.result.SearchTermListResult;
import com.amazon.aa.core.visualsearch.concepts.result.ZeroStateResult;
import com.amazon.aa.core.visualsearch.data.ResultsDataHolder;
import com.amazon.aa.core.visualsearch.services.GetDependenciesService;
import com.amazon.aa.core.visualsearch.services.ImageSearchService;
import com.amazon.aa.core.visualsearch.ui.interaction.Interaction;
import com.amazon.aa.core.wishlist.WishList;
import com.amazon.aa.core.wishlist.client.WishListServiceClient;
import com.amazon.aa.core.wishlist.ui.WishListViewDelegate;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import lombok.NonNull;

/**
 * Acts as the wish-list delegate, so the wish-list picker shown by the view feeds back into
 * addToWishList with the list the user chose.
 */
public class VisualSearchPresenter implements WishListViewDelegate {

    /**
     * Feature tags for engagement metrics. The default is only VisualSearch; onReceiveIntent may
     * replace it with a two-element list, and addToWishList copies it and appends WishList.
     */
    public List<Feature> featureList = ImmutableList.of(Feature.VisualSearch);

    /**
     * May be null, so the methods that touch the view check it first and log instead of failing.
     */
    public VisualSearchView mVisualSearchView;

    @NonNull
    public final Context context;

    @NonNull
    public final GetDependenciesService getDependenciesService;

    @NonNull
    public final ResultsDataHolder resultsDataHolder;

    @NonNull
    public final TimeFetcher timeFetcher;

    @NonNull
    public final Handler workflowThreadHandler;

    @NonNull
    public final Handler mainThreadHandler;

    @NonNull
    public final EngagementMetricsPublisher engagementMetricsPublisher;

    // dependencies
    public ImageSearchService mImageSearchService;
    /**
     * These three, and the image search service above, stay null until getDependencies succeeds in
     * start(), so the DetailPage, Search, Settings and AddToWishList interactions assume a
     * successful start.
     */
    public BuildDeepLinksService mBuildDeepLinksService;
    public History<ProductMatchHistoryEntry> mProductMatchHistory;
    public WishListServiceClient mWishListServiceClient;
    /**
     * Source of the anonymous metrics helper that both creates the share metric event in start()
     * and records it in endCurrentShareMetricEvent.
     */
    public final MetricsHelperFactory metricsHelperFactory;

    /**
     * Set only when the intent carries a non-empty image URI; otherwise the previous value (or
     * null) remains, and start() then reports invalid input.
     */
    public ContextualInput currentContextualInput;
    /**
     * The product picked by the AddToWishList interaction; addToWishList reads its match and
     * customer attributes, so that interaction must come first.
     */
    public ProductResult mProductResult;
    /**
     * Compared by reference only: a new Object is created for every new intent or retry, which
     * makes any token captured earlier unequal.
     */
    public Object mRequestToken;

    /**
     * Taken from the intent extra in onReceiveIntent, and false when the extra is absent.
     */
    public boolean mOnlyShowLoading = false;
    public boolean mPreviousOnlyShowLoading = false;

    public boolean mHasStarted = false;

    public VisualSearchPresenter(@NonNull Context context,
            @NonNull MetricsHelperFactory metricsHelperFactory,
            @NonNull GetDependenciesService getDependenciesService,
            @NonNull ResultsDataHolder resultsDataHolder,
            @NonNull TimeFetcher timeFetcher,
            @NonNull Handler workflowThreadHandler,
            @NonNull Handler mainThreadHandler,
            @NonNull EngagementMetricsPublisher engagementMetricsPublisher) {
        this.context = context;
        this.metricsHelperFactory = metricsHelperFactory;
        this.getDependenciesService = getDependenciesService;
        this.resultsDataHolder = resultsDataHolder;
        this.timeFetcher = timeFetcher;
        this.workflowThreadHandler = workflowThreadHandler;
        this.mainThreadHandler = mainThreadHandler;
        this.engagementMetricsPublisher = engagementMetricsPublisher;
    }

    /**
     * Records a click engagement metric for the add, then asks the client to add mProductResult's
     * match to the chosen list. The view is dismissed with true on success and false on error.
     */
    @Override
    public void addToWishList(WishList wishList) {
        // event recording
        ImmutableList.Builder<Feature> featureBuilder = ImmutableList.builder();
        // For the default featureList [VisualSearch], this builds [VisualSearch, WishList] without
        // modifying the immutable field.
        featureBuilder.addAll(featureList);
        featureBuilder.add(Feature.WishList);
        engagementMetricsPublisher.recordEngagementMetric("VisualSearchActivity",
         "VisualSearch.Exp.WishList.AddToWishList",
         "VisualSearchActivity",
         false,
         featureBuilder.build(),
         EventType.Click,
         "BottomSheet.WishList.AddToWishListt",
         mProductResult.mProductMatch,
         null,
         null,
         currentContextualInput);

        // The response is delivered through mainThreadHandler. The view is checked again there
        // because it may have gone away while the request was in flight.
        mWishListServiceClient.addToWishList(
                mProductResult.mProductMatch,
                wishList,
                mProductResult.mCustomerAttributes,
                mainThreadHandler,
                new ResponseCallback<WishListServiceClient.ATWLSuccessCode, Throwable>() {
                    @Override
                    public void onError(Throwable e) {
                        if (mVisualSearchView != null) {
                            mVisualSearchView.dismissForSelectedWishList(false);
                        }
                    }

                    @Override
                    public void onSuccess(WishListServiceClient.ATWLSuccessCode result) {
                        if (mVisualSearchView != null) {
                            mVisualSearchView.dismissForSelectedWishList(true);
                        }
                    }
                });
    }

    /**
     * Writes 1 for a match and 0 for no match or an error, so the counter reads as a hit rate
     * across events.
     */
    public final void addSearchResultMetrics(boolean hasMatch, MetricEvent event) {
        event.addCounter("VisualSearch.HasMatch", hasMatch ? 1 : 0);
    }

    /**
     * Stops the timer that start() began and bumps exactly one outcome counter before recording
     * the event. Because start() presets both counters to 0, a success ends with Success=1 and
     * Error=0, and an error ends with the reverse.
     */
    public final void endCurrentShareMetricEvent(boolean isSuccess, MetricEvent event) {
        event.stopTimer("ImageShare.Time");
        if (isSuccess) {
            event.incrementCounter("ImageShare.Success", 1);
        } else {
            event.incrementCounter("ImageShare.Error", 1);
        }
        metricsHelperFactory.getAnonymousMetricsHelper().recordAnonymousMetricEvent(context,
         event);
    }

    /**
     * Used for a missing input, dependency failures and image-processing failures alike. Only
     * ImageSearchServiceNetworkError maps to NO_NETWORK; every other throwable becomes UNKNOWN.
     * Any earlier results are replaced with the single error entry.
     */
    public final void handleError(Throwable e, MetricEvent event) {
        addSearchResultMetrics(false, event);
        endCurrentShareMetricEvent(false, event);

        ErrorResult errorResult = new ErrorResult(
                e instanceof ImageSearchService.ImageSearchServiceNetworkError
                        ? ErrorResult.ErrorType.NO_NETWORK
                        : ErrorResult.ErrorType.UNKNOWN);

        resultsDataHolder.setResults(ImmutableList.of(errorResult));
        showResults(true);
    }

    /**
     * Builds the result list, putting products before search terms. For example, 1 product and 2
     * terms gives [ProductResult, SearchTermListResult]; 3 products and no terms gives
     * [ProductListResult]; no products and no terms gives [ZeroStateResult].
     */
    public final void handleImageProcessorResponse(ImageProcessorResponse response,
            ContextualInput input, MetricEvent event) {

        List<Result> results = new ArrayList<>();
        if (response.mProducts.size() == 0 && response.mSearchTerms.size() == 0) {
            addSearchResultMetrics(false, event);
            results.add(new ZeroStateResult(input.inputSource));
        } else {
            addSearchResultMetrics(true, event);

            if (response.mProducts.size() == 1) {
                ProductResult productResult = response.mProducts.get(0);
                results.add(productResult);

                // History is written only for a single exact product match. The write is posted to
                // the workflow thread using the captured product and input rather than the fields,
                // which may change before the write runs.
                workflowThreadHandler.post(() -> {
                    ProductMatchHistoryEntry newEntry =
                            new ProductMatchHistoryEntry(productResult.mProductMatch, input,
                                    timeFetcher);
                    mProductMatchHistory.add(newEntry);
                });

            } else if (response.mProducts.size() > 1) {
                results.add(new ProductListResult(response.mProducts));
            }

            if (response.mSearchTerms.size() > 0) {
                results.add(new SearchTermListResult(response.mSearchTerms));
            }
        }
        // Counted as a success even in the zero-state case, because the service answered; only
        // thrown errors count as failures.
        endCurrentShareMetricEvent(true, event);
        resultsDataHolder.setResults(results);
        showResults(true);
    }

    /**
     * Reads the intent extras and resets state for a fresh search. It does not start the search
     * itself; start() must be called afterwards.
     */
    public void onReceiveIntent(Intent intent, String callingActivityName) {
        // fish out inputs from extras
        Feature feature = (Feature) intent.getSerializableExtra(
                "com.amazon.aa.core.visualsearch.feature");
        InputSource inputSource = (InputSource) intent.getSerializableExtra(
                "com.amazon.aa.core.visualsearch.inputsource");
        String imageUri = intent.getStringExtra("com.amazon.aa.core.visualsearch.imageuri");
        mOnlyShowLoading = intent.getBooleanExtra("com.amazon.aa.core.visualsearch.onlyshowloading",
                false);

        // A missing feature, or VisualSearch itself, leaves featureList as it was. Any other
        // feature, for example a share feature, gives [VisualSearch, thatFeature].
        if (feature != null && feature != Feature.VisualSearch) {
            featureList = ImmutableList.of(Feature.VisualSearch, feature);
        }

        // construct parameters
        if (!Strings.isNullOrEmpty(imageUri)) {
            currentContextualInput = ContextualInput.createImageShareContextualInput(
                    callingActivityName,
                    inputSource != null ? inputSource : InputSource.NONE,
                    imageUri);
        }

        // set up for a new search
        resultsDataHolder.clearResults();
        mRequestToken = new Object();
        mHasStarted = false;
    }

    /**
     * Handles a user action from the view. Actions that open a deep link dismiss the view at once
     * and do not wait for the link to be built; the PendingIntentCallback sends it later.
     */
    public void onViewReceivedInteraction(Interaction interaction) {
        if (mVisualSearchView == null) {
            Log.e(VisualSearchPresenter.class,
                    "[onViewReceivedInteraction] not handling interaction because view is null");
            return;
        }
        // DismissWishList has no case here and takes no action.
        switch (interaction.mType) {
            case Dismiss:
                mVisualSearchView.dismiss();
                break;
            case DetailPage:
                mBuildDeepLinksService.buildProductDeepLink(
                        interaction.mProductResult.mProductMatch,
                        currentContextualInput,
                        SubtagFeatureComponents.FeatureName.VisualSearch,
                        interaction.mEventLocation,
                        new PendingIntentCallback());
                mVisualSearchView.dismiss();
                break;

            // Does not dismiss: it remembers the product and fetches the customer's wish lists so
            // the view can show a picker.
            case AddToWishList:
                mProductResult = interaction.mProductResult;
                mWishListServiceClient.getWishLists(mProductResult.mCustomerAttributes,
                        mainThreadHandler,
                        new GetWishListsCallBack());
                break;

            case Settings:
                mBuildDeepLinksService.buildSettingsDeepLink(new PendingIntentCallback());
                mVisualSearchView.dismiss();
                break;
            case Search:
                mBuildDeepLinksService.buildSearchTermDeepLink(
                        interaction.mSearchTerm,
                        currentContextualInput,
                        SubtagFeatureComponents.FeatureName.VisualSearch,
                        interaction.mEventLocation, new PendingIntentCallback());
                mVisualSearchView.dismiss();
                break;
            // Repeats the reset from onReceiveIntent but keeps currentContextualInput and
            // featureList, so the same image is searched again. Loading is shown before the old
            // results are cleared.
            case Retry:
                showLoading(true);
                resultsDataHolder.clearResults();
                mRequestToken = new Object();
                mHasStarted = false;
                start();
                break;
        }
    }

    /**
     * The immediate flag is passed to the view as its animation flag.
     */
    public final void showLoading(boolean immediate) {
        if (mVisualSearchView == null) {
            Log.e(VisualSearchPresenter.class,
                    "[showLoading] not showing loading screen because view is null");
            return;
        }
        mVisualSearchView.showLoading(immediate);
    }

    /**
     * Shows whatever the results holder contains at the moment of the call, which is why the
     * holder is always set before this is called.
     */
    public final void showResults(boolean immediate) {
        if (mVisualSearchView == null) {
            Log.e(VisualSearchPresenter.class,
                    "[showResults] not showing results because view is null");
            return;
        }
        List<Result> results = resultsDataHolder.getResults();
        mVisualSearchView.showResults(results, immediate);
    }

    /**
     * Opens the share metric event. Both outcome counters are preset to 0 so that every recorded
     * event carries both keys.
     */
    public final void start() {
        MetricEvent event = metricsHelperFactory.getAnonymousMetricsHelper()
                .newAnonymousMetricEvent(context, "VisualSearchActivity");
        event.incrementCounter("ImageShare", 1);
        event.startTimer("ImageShare.Time");
        event.addCounter("ImageShare.Success", 0);
        event.addCounter("ImageShare.Error", 0);

        // The local copies shadow the fields on purpose. Callbacks use the input and token from
        // this call, and compare the token with the field to detect that a newer request has
        // replaced this one.
        final ContextualInput currentContextualInput = this.currentContextualInput;
        final Object mRequestToken = this.mRequestToken;
        // Without an input no service is called: the event gets a NullContextualInput count and
        // the view shows an UNKNOWN error result.
        if (currentContextualInput == null) {
            Throwable t = new Throwable("invalid input");
            Log.e(VisualSearchPresenter.class, "[onSuccess] Failed to create contextual input",
                    t);
            event.incrementCounter("ImageShare.NullContextualInput", 1);
            handleError(t, event);
            return;
        }

        // Dependency failures are shown without any token check; only the image-processing
        // callbacks below compare tokens.
        getDependenciesService.getDependencies(event,
                new MainThreadCallback<VisualSearchDependencies, Throwable>() {

                    @Override
                    public void handleError(Throwable mThrowable) {
                        VisualSearchPresenter.this.handleError(mThrowable, event);
                    }

                    @Override
                    public void handleSuccess(VisualSearchDependencies successResult) {
                        // Stored in fields so that interactions handled after this search can use
                        // the deep link, history and wish-list services.
                        mImageSearchService = successResult.getImageSearchService();
                        mBuildDeepLinksService = successResult.getBuildDeepLinksService();
                        mProductMatchHistory = successResult.getProductMatchHistory();
                        mWishListServiceClient = successResult.getWishListServiceClient();

                        mImageSearchService
                                .processImage(event, context, currentContextualInput,
                                        new MainThreadCallback<ImageProcessorResponse, Throwable>() {

                                            @Override
                                            public void handleError(
                                                    Throwable mThrowable) {
                                                // ignore responses that belong to an older request
                                                if (mRequestToken
                                                        != VisualSearchPresenter.this.mRequestToken) {
                                                    Log.d(VisualSearchPresenter.class,
                                                            "[handleError] Not handling error"
                                                                    + " because this response is "
                                                                    + "outdated.");
                                                    return;
                                                }
                                                VisualSearchPresenter.this.handleError(mThrowable,
                                                        event);
                                            }

                                            @Override
                                            public void handleSuccess(
                                                    ImageProcessorResponse successResult) {
                                                // Same staleness check as the error path; only a
                                                // response to the current request may replace the
                                                // results.
                                                if (mRequestToken
                                                        != VisualSearchPresenter.this.mRequestToken) {
                                                    Log.d(VisualSearchPresenter.class,
                                                            "[handleError] Not handling error"
                                                                    + " because this response is "
                                                                    + "outdated.");
                                                    return;
                                                }
                                                handleImageProcessorResponse(successResult,
                                                        currentContextualInput, event);
                                            }
                                        });
                    }
                });

    }


    /**
     * Fires each deep link once it is built. A cancelled PendingIntent and a build failure are
     * both only logged, so the user sees nothing.
     */
    public class PendingIntentCallback
            extends MainThreadCallback<PendingIntent, Throwable> {

        @Override
        public void handleSuccess(PendingIntent successResult) {
            try {
                successResult.send();
            } catch (PendingIntent.CanceledException canceledException) {
                Log.e(PendingIntentCallback.class, "[onSuccess] PendingIntent#send failed",
                        canceledException);
            }
        }

        @Override
        public void handleError(Throwable mThrowable) {
            Log.e(PendingIntentCallback.class, "[onError]", mThrowable);
        }
    }

    /**
     * A failure to fetch the wish lists is only logged, and the view stays on its current screen.
     */
    public class GetWishListsCallBack extends MainThreadCallback<List<WishList>, Throwable> {

        @Override
        public void handleError(Throwable mThrowable) {
            Log.e(GetWishListsCallBack.class, "get wish list fail", mThrowable);
        }

        @Override
        public void handleSuccess(List<WishList> successResult) {
            if (mVisualSearchView == null) {
                Log.e(VisualSearchPresenter.class,
                        "[GetWishListsCallBack] not showing wish list because view is null");
                return;
            }
            mVisualSearchView.showWishLists(successResult, true);

        }
    }

    /**
     * Inner, not static, so it can pass the enclosing presenter's mainThreadHandler to
     * ThreadAwareCallbackBase; it can therefore only be created from a presenter instance.
     */
    public abstract class MainThreadCallback<T, U extends Throwable>
            extends ThreadAwareCallbackBase<T, U> {
        public MainThreadCallback() {
            super(mainThreadHandler);
        }

    }

}
