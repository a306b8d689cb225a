/*
 * Runs one share or visual-search session from an incoming Android intent to results on a
 * ShareView. onNewIntent stores the intent, works out the input source and metric source name,
 * issues a fresh request token and clears old results. start, which reads those fields, opens a
 * metric event, fetches service dependencies, normalizes the intent into a ContextualInput on the
 * normalizer's executor, then sends text shares with a URI to ShareService and image shares to
 * ImageSearchService. Callbacks compare the token they captured with mRequestToken and drop stale
 * responses; fresh ones become Result lists in ResultsDataHolder shown through mView. View
 * interactions then open deep links, fetch or add to wish lists, dismiss the view, or rerun start.
 */
package com.amazon.aa.share;

import generated.outline.text.support.DomainLookup;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.callback.ThreadAwareCallbackBase;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.comparison.model.XCompResult;
import com.amazon.aa.core.concepts.interfaces.History;
import com.amazon.aa.core.concepts.interfaces.TimeFetcher;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.InputSource;
import com.amazon.aa.core.concepts.pcomp.ProductMatchHistoryEntry;
import com.amazon.aa.core.concepts.workflow.SharedPreferencesHistory;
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
import com.amazon.aa.core.visualsearch.concepts.result.ShareResponse;
import com.amazon.aa.core.visualsearch.concepts.result.ZeroStateResult;
import com.amazon.aa.core.visualsearch.contextual.ContextualInputNormalizer;
import com.amazon.aa.core.visualsearch.data.ResultsDataHolder;
import com.amazon.aa.core.visualsearch.services.GetDependenciesService;
import com.amazon.aa.core.visualsearch.services.ImageSearchService;
import com.amazon.aa.core.visualsearch.services.ShareService;
import com.amazon.aa.core.wishlist.WishList;
import com.amazon.aa.core.wishlist.client.WishListServiceClient;
import com.amazon.aa.core.wishlist.ui.WishListViewDelegate;
import com.amazon.aa.share.viewit.ui.interaction.Interaction;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SharePresenter implements ShareView.Delegate, WishListViewDelegate {

    /**
     * Package names for which handleError counts a ReadExternalStoragePermissionException as a
     * success instead of an error.
     */
    public static final List<String> HUAWEI_APP_PACKAGE_NAME_LIST = ImmutableList.of(
            "com.huawei.hitouch", "com.huawei.android.internal.app"
    );

    @NonNull
    public final Context mApplicationContext;

    @NonNull
    public final MetricsHelperFactory mMetricsHelperFactory;

    @NonNull
    public final GetDependenciesService mGetDependenciesService;

    @NonNull
    public final ResultsDataHolder mResultsDataHolder;

    @NonNull
    public final EngagementMetricsPublisher mEngagementMetricsPublisher;

    /**
     * Assigned from outside this class and may be null; every method here that touches it checks
     * for null first, logs and skips.
     */
    @Nullable
    public ShareView mView;

    public boolean mHasStarted;

    /**
     * Reset to null for each new intent and set only when normalization succeeds for the current
     * token. Metrics and deep links read it, so before that it reaches them as null.
     */
    public ContextualInput mLatestContextualInput;

    @Nullable
    public Intent mLatestIntent;

    @Nullable
    public String mLatestCallingPackage;

    @Nullable
    public InputSource mLatestInputSource;

    /**
     * A new Object for each onNewIntent call. Callbacks capture it and compare by identity, so a
     * response started for an earlier intent no longer matches and is ignored.
     */
    @Nullable
    public Object mRequestToken;

    @NonNull
    public final TimeFetcher mTimeFetcher;

    /**
     * Passed to every MainThreadCallback and to the wish-list client, so their responses are
     * handed to this handler.
     */
    @NonNull
    public final Handler mMainThreadHandler;

    /**
     * Used only to write product-match history off the thread that builds results.
     */
    @NonNull
    public final Handler mWorkflowThreadHandler;

    // Obtained from GetDependenciesService

    @Nullable
    public ContextualInputNormalizer mContextualInputNormalizer;

    /**
     * handleImageProcessorResponse casts this to SharedPreferencesHistory, so the dependency
     * service has to supply that type or the posted write fails with a ClassCastException.
     */
    @Nullable
    public History<ProductMatchHistoryEntry> mProductMatchHistory;

    @Nullable
    public ImageSearchService mImageSearchService;

    @Nullable
    public WishListServiceClient mWishListServiceClient;

    @Nullable
    public BuildDeepLinksService mBuildDeepLinksService;

    @Nullable
    public ShareService mShareService;

    //Metric helper class members
    public String mMetricSourceName;
    /**
     * Replaced on each start call; every counter, timer and error string in the run goes here, and
     * endCurrentShareMetricEvent records it.
     */
    public MetricEvent mCurrentMetricEvent;

    /**
     * Set only by an AddToWishList interaction; DismissWishList and addToWishList read it, so they
     * depend on an earlier AddToWishList.
     */
    public ProductResult mProductResult;

    /**
     * Each argument is checked for null before any field is assigned, so a bad call throws
     * NullPointerException and never leaves a half-built presenter.
     */
    public SharePresenter(
            @NonNull final Context applicationContext,
            @NonNull final MetricsHelperFactory metricsHelperFactory,
            @NonNull final GetDependenciesService getDependenciesService,
            @NonNull final ResultsDataHolder resultsDataHolder,
            @NonNull final TimeFetcher timeFetcher,
            @NonNull final Handler workflowThreadHandler,
            @NonNull final Handler mainThreadHandler,
            @NonNull final EngagementMetricsPublisher engagementMetricsPublisher
    ) {
        if (applicationContext == null) {
            throw new NullPointerException("mApplicationContext is marked non-null but is null");
        }
        if (metricsHelperFactory == null) {
            throw new NullPointerException("mMetricsHelperFactory is marked non-null but is null");
        }
        if (getDependenciesService == null) {
            throw new NullPointerException("mGetDependenciesService is marked non-null but is null");
        }
        if (resultsDataHolder == null) {
            throw new NullPointerException("mResultsDataHolder is marked non-null but is null");
        }
        if (timeFetcher == null) {
            throw new NullPointerException("mTimeFetcher is marked non-null but is null");
        }
        if (workflowThreadHandler == null) {
            throw new NullPointerException("mWorkflowThreadHandler is marked non-null but is null");
        }
        if (mainThreadHandler == null) {
            throw new NullPointerException("mMainThreadHandler is marked non-null but is null");
        }
        if (engagementMetricsPublisher == null) {
            throw new NullPointerException("mEngagementMetricsPublisher is marked non-null but is null");
        }
        this.mApplicationContext = applicationContext;
        this.mMetricsHelperFactory = metricsHelperFactory;
        this.mGetDependenciesService = getDependenciesService;
        this.mResultsDataHolder = resultsDataHolder;
        this.mTimeFetcher = timeFetcher;
        this.mWorkflowThreadHandler = workflowThreadHandler;
        this.mMainThreadHandler = mainThreadHandler;
        this.mEngagementMetricsPublisher = engagementMetricsPublisher;
    }

    /**
     * Resets per-request state. It must run before start, because start reads the intent, calling
     * package, source name and token set here.
     */
    public void onNewIntent(@Nullable final Intent intent, @Nullable String callingPackage) {
        mLatestIntent = intent;
        mLatestCallingPackage = callingPackage;
        mLatestContextualInput = null;

        // A null intent gives NONE; otherwise the action, MIME type and text extra decide between
        // SHARE and IMAGE_SHARE.
        mLatestInputSource = intent == null
                ? InputSource.NONE
                : getInputSourceFromIntent(intent);

        // Only SHARE gives "Share". IMAGE_SHARE and NONE both give "ImageShare", and this name
        // prefixes every metric in the run.
        mMetricSourceName = mLatestInputSource == InputSource.SHARE ? "Share" : "ImageShare";

        // Replacing the token makes responses still pending from the previous intent fail their
        // identity check.
        mRequestToken = new Object();
        mResultsDataHolder.clearResults();
        mHasStarted = false;
    }

    // A plain text share counts as SHARE, anything else as IMAGE_SHARE
    private static InputSource getInputSourceFromIntent(@NonNull final Intent intent) {
        final String action = intent.getAction();
        final String type = intent.getType();
        // All four conditions must hold. For example, ACTION_SEND with "text/plain" but no
        // EXTRA_TEXT, or an EXTRA_TEXT that is not a String (getStringExtra returns null), falls
        // to IMAGE_SHARE.
        return "android.intent.action.SEND".equals(action) && "text/plain".equals(type)
                && intent.hasExtra("android.intent.extra.TEXT")
                && intent.getStringExtra("android.intent.extra.TEXT") != null
                ? InputSource.SHARE
                : InputSource.IMAGE_SHARE;
    }

    /**
     * Turns a view interaction into engagement metrics, deep links, wish-list calls or a rerun.
     * Nothing happens if no view is attached.
     */
    public void onViewReceivedInteraction(@NonNull final Interaction interaction) {
        if (mView == null) {
            Log.e(
                    SharePresenter.class,
                    "[onViewReceivedInteraction] not handling interaction because view is null"
            );
            return;
        }

        // Image-share defaults for the engagement metrics; a SHARE source swaps in the share
        // attribution, experience key and Share feature.
        String attribution = "MOB.VisualSearch";
        String experienceKey = "VisualSearch";
        ImmutableList<Feature> featureList = ImmutableList.of(Feature.VisualSearch, Feature.WishList);

        if (mLatestInputSource.equals(InputSource.SHARE)) {
            attribution = "Share.Bts";
            experienceKey = "Share.Show";
            featureList = ImmutableList.of(Feature.Share, Feature.WishList);
        }

        switch (interaction.mType) {
            case AddToWishList:
                // Kept so that a later DismissWishList or addToWishList refers to the same
                // product.
                mProductResult = interaction.mProductResult;
                mEngagementMetricsPublisher.recordEngagementMetricWithoutDataBus(
                        attribution,
                        "VisualSearch.Exp.WishList.GetList",
                        experienceKey,
                        interaction.mProductResult.mProductMatch,
                        mLatestContextualInput
                );
                // The wish-list response arrives on the main handler, and GetWishListsCallBack
                // shows the lists on the view.
                mWishListServiceClient.getWishLists(mProductResult.mCustomerAttributes, mMainThreadHandler, new GetWishListsCallBack());
                break;
            case DetailPage:
                // The subtag feature follows the input source. PendingIntentCallback fires the
                // built link once it is ready.
                mBuildDeepLinksService.buildProductDeepLink(
                        interaction.mProductResult.mProductMatch,
                        mLatestContextualInput,
                        mLatestInputSource.equals(InputSource.SHARE)
                                ? SubtagFeatureComponents.FeatureName.Share
                                : SubtagFeatureComponents.FeatureName.VisualSearch,
                        interaction.mEventLocation,
                        new PendingIntentCallback()
                );
                break;
            case Search:
                mBuildDeepLinksService.buildSearchTermDeepLink(
                        interaction.mSearchTerm,
                        mLatestContextualInput,
                        mLatestInputSource.equals(InputSource.SHARE)
                                ? SubtagFeatureComponents.FeatureName.Share
                                : SubtagFeatureComponents.FeatureName.VisualSearch,
                        interaction.mEventLocation,
                        new PendingIntentCallback()
                );
                break;
            case Settings:
                // The settings link is built only if dependencies have loaded, but the view is
                // dismissed either way.
                if (mBuildDeepLinksService != null) {
                    mBuildDeepLinksService.buildSettingsDeepLink(new PendingIntentCallback());
                }
                mView.dismiss();
                break;
            case Dismiss:
                mView.dismiss();
                break;
            case Retry:
                // Shows loading, clears results and reruns start with the same intent. The request
                // token is kept, so responses tagged with it are still accepted.
                mView.showLoading(true);
                mResultsDataHolder.clearResults();
                mHasStarted = false;
                start();
                break;
            case DismissWishList:
                // This records the dismissal for the product stored by the last
                // AddToWishList interaction.
                mEngagementMetricsPublisher.recordEngagementMetric(
                        attribution,
                        "VisualSearch.Exp.WishList.Dismiss",
                        experienceKey,
                        false,
                        featureList,
                        EventType.Dismiss,
                        "BottomSheet.WishList",
                        mProductResult.mProductMatch,
                        null,
                        null,
                        mLatestContextualInput
                );
                break;
        }
    }

    /**
     * Starts the lookup for the latest intent. A null intent ends at once in handleError;
     * otherwise dependency loading, normalization and routing follow through nested callbacks.
     */
    public final void start() {

        // Creates and passes metrics to the dependency lookup
        mCurrentMetricEvent = mMetricsHelperFactory.getAnonymousMetricsHelper().newAnonymousMetricEvent(mApplicationContext, mMetricSourceName);
        // The run counter and timer use mMetricSourceName. For a SHARE source the timer is
        // "Share.Time", which endCurrentShareMetricEvent later stops.
        mCurrentMetricEvent.incrementCounter(mMetricSourceName, 1.0);
        mCurrentMetricEvent.startTimer(mMetricSourceName + ".Time");
        // Success and Error counters are added at zero here, so each run's event carries both, and
        // endCurrentShareMetricEvent adds 1 to one of them.
        mCurrentMetricEvent.addCounter(DomainLookup.appendSuffix(new StringBuilder(), mMetricSourceName, ".Success"), 0.0);
        mCurrentMetricEvent.addCounter(DomainLookup.appendSuffix(new StringBuilder(), mMetricSourceName, ".Error"), 0.0);

        // With no intent there is nothing to normalize. The run is counted under the NullIntent
        // name, and handleError ends the event as a failure and shows an UNKNOWN error result.
        if (mLatestIntent == null) {
            final Throwable mError = new Throwable("invalid input");
            Log.e(
                    SharePresenter.class,
                    "[onSuccess] Failed to create contextual input",
                    mError
            );
            mCurrentMetricEvent.incrementCounter(DomainLookup.appendSuffix(new StringBuilder(), mMetricSourceName, ".NullIntent"), 1.0);
            handleError(mError);
            return;
        }

        // This outer callback does not check the request token; the check happens in the
        // normalization callback below.
        mGetDependenciesService.getDependencies(
                mCurrentMetricEvent,
                new MainThreadCallback<VisualSearchDependencies, Throwable>() {
                    @Override
                    public void handleError(@NonNull final Throwable error) {
                        SharePresenter.this.handleError(error);
                    }

                    @Override
                    public void handleSuccess(@NonNull final VisualSearchDependencies dependencies) {
                        // Services are cached in fields because later interactions (deep links,
                        // wish lists) and the routing methods use them outside this callback.
                        mImageSearchService = dependencies.getImageSearchService();
                        mBuildDeepLinksService = dependencies.getBuildDeepLinksService();
                        mProductMatchHistory = dependencies.getProductMatchHistory();
                        mWishListServiceClient = dependencies.getWishListServiceClient();
                        mShareService = dependencies.shareService;
                        mContextualInputNormalizer = dependencies.contextualInputNormalizer;

                        // Local snapshots make the background task use the intent, package,
                        // normalizer and token current now, even if onNewIntent changes the fields
                        // meanwhile.
                        final Object requestToken = mRequestToken;
                        final ContextualInputNormalizer contextualInputNormalizer = mContextualInputNormalizer;
                        final Intent latestIntent = mLatestIntent;
                        final String latestCallingPackage = mLatestCallingPackage;
                        final MainThreadCallback<ContextualInput, Throwable> callback =
                                new MainThreadCallback<ContextualInput, Throwable>() {
                                    @Override
                                    public void handleError(@NonNull Throwable error) {
                                        // Identity comparison: any onNewIntent since this run
                                        // began has put a different object in mRequestToken.
                                        if (requestToken != mRequestToken) {
                                            Log.d(
                                                    SharePresenter.class,
                                                    "[createContextualInput] Not handling error because " +
                                                            "this response is outdated."
                                            );
                                            return;
                                        }
                                        SharePresenter.this.handleError(error);
                                    }

                                    @Override
                                    public void handleSuccess(@Nullable ContextualInput input) {

                                        if (requestToken != mRequestToken) {
                                            Log.d(
                                                    SharePresenter.class,
                                                    "[createContextualInput] Not handling input " +
                                                            "because this response is outdated."
                                            );
                                            return;
                                        }
                                        // A null input from the normalizer is a failure, counted
                                        // under the NullContextualInput name before handleError
                                        // ends the event.
                                        if (input == null) {
                                            final Throwable mError = new Throwable("invalid input");
                                            Log.e(
                                                    SharePresenter.class,
                                                    "[onSuccess] Failed to create contextual input",
                                                    mError
                                            );
                                            mCurrentMetricEvent.incrementCounter(DomainLookup.appendSuffix(new StringBuilder(), mMetricSourceName, ".NullContextualInput"), 1.0);
                                            SharePresenter.this.handleError(mError);
                                            return;
                                        }
                                        // Stored before routing because
                                        // handleLatestContextualInput reads the field, not a
                                        // parameter.
                                        mLatestContextualInput = input;
                                        handleLatestContextualInput();
                                    }
                                };
                        // Normalization runs on the normalizer's own executor
                        contextualInputNormalizer.executorService.submit(() ->
                                contextualInputNormalizer.normalizeInput(latestIntent, latestCallingPackage, callback));
                    }
                }
        );
    }

    /**
     * Routes the normalized input. SHARE with a full URI goes to ShareService; IMAGE_SHARE goes to
     * ImageSearchService; SHARE with shared text but no URI shows the share zero state. Any other
     * combination, such as a null input source, leaves the results and the metric event untouched.
     */
    private void handleLatestContextualInput() {
        final Object requestToken = mRequestToken;
        if (mLatestContextualInput != null && mLatestContextualInput.inputSource != null
                && mLatestContextualInput.inputSource.equals(InputSource.SHARE)
                && mLatestContextualInput.fullUri != null) {
            // true marks a share that came with a URI; the text-only branch below passes false.
            recordShareTypeMetrics(true);
            mShareService.processUrl(
                    mLatestContextualInput,
                    mApplicationContext,
                    mCurrentMetricEvent,
                    mMetricsHelperFactory.getAnonymousMetricsHelper(),
                    new MainThreadCallback<ShareResponse, Throwable>() {
                        @Override
                        public void handleSuccess(@Nullable final ShareResponse response) {
                            if (requestToken != mRequestToken) {
                                Log.d(SharePresenter.class,
                                        "[handleLatestContextualInput] Not handling share response because " +
                                                "this response is outdated");
                                return;
                            }
                            handleShareResponse(response);
                        }

                        @Override
                        public void handleError(@NonNull final Throwable error) {
                            if (requestToken != mRequestToken) {
                                Log.d(SharePresenter.class,
                                        "[handleLatestContextualInput] Not handling error because " +
                                                    "this response is outdated");
                                return;
                            }
                            SharePresenter.this.handleError(error);
                        }
                    }
            );
        } else if (mLatestContextualInput != null && mLatestContextualInput.inputSource != null
                && mLatestContextualInput.inputSource.equals(InputSource.IMAGE_SHARE)) {
            // Captured so the history entry written for a single match uses the input this request
            // was made with.
            final ContextualInput input = mLatestContextualInput;

            mImageSearchService.processImage(
                    mCurrentMetricEvent,
                    mApplicationContext,
                    input,
                    new MainThreadCallback<ImageProcessorResponse, Throwable>() {
                        @Override
                        public void handleSuccess(@Nullable ImageProcessorResponse response) {
                            if (requestToken != mRequestToken) {
                                Log.d(
                                        SharePresenter.class,
                                        "[handleError] Not handling error because this response " +
                                                "is outdated."
                                );
                                return;
                            }
                            handleImageProcessorResponse(response, input);
                        }

                        @Override
                        public void handleError(@NonNull final Throwable error) {
                            if (requestToken != mRequestToken) {
                                Log.d(
                                        SharePresenter.class,
                                        "[handleError] Not handling error because this response is " +
                                                "outdated."
                                );
                                return;
                            }
                            SharePresenter.this.handleError(error);
                        }
                    }
            );
        } else {
            // Reached only when no URI branch applied. A text share without a URI gets the zero
            // state, which ends the metric event as a success.
            if (mLatestContextualInput != null && mLatestContextualInput.inputSource != null && mLatestContextualInput.inputSource.equals(InputSource.SHARE) && Optional.fromNullable(mLatestContextualInput.sharedText).isPresent()) {
                showShareZeroStateResult();
                recordShareTypeMetrics(false);
            }
        }
    }

    /**
     * Priority order: an XComp result wins, then an embedded image response, then the zero state.
     * A response with both fields set is shown as XComp only.
     */
    public final void handleShareResponse(@Nullable final ShareResponse response) {
        if (Optional.fromNullable(response.xCompResult).isPresent()) {
            final XCompResult result = Optional.fromNullable(response.xCompResult).get();
            endCurrentShareMetricEvent(true);
            recordSearchResultMetrics(true);
            // Stored in the holder as well as shown, unlike the list path, which shows from the
            // holder.
            mResultsDataHolder.setXCompResult(result);
            showXCompResult(result);
        }
        else if (Optional.fromNullable(response.imageProcessorResponse).isPresent()) {
            // Uses the presenter's latest input, which this request set because the caller checked
            // the token first.
            handleImageProcessorResponse(Optional.fromNullable(response.imageProcessorResponse).get(), mLatestContextualInput);
        }
        else {
            // With neither result type the search counts as empty, yet showShareZeroStateResult
            // still ends the event as a success.
            recordSearchResultMetrics(false);
            showShareZeroStateResult();
        }

    }

    /**
     * Builds the result list from the product and search-term counts, stores it and shows it.
     * Examples: 0 products and 0 terms gives one ZeroStateResult; 1 product and 3 terms gives the
     * ProductResult then a SearchTermListResult; 4 products and 0 terms gives a single
     * ProductListResult.
     */
    public final void handleImageProcessorResponse(
            @NonNull final ImageProcessorResponse response,
            @NonNull final ContextualInput pendingInput
    ) {

        final List<Result> results = new ArrayList<>();
            if (response.mProducts.size() == 0 && response.mSearchTerms.size() == 0) {
                recordSearchResultMetrics(false);
                results.add(new ZeroStateResult(mLatestInputSource));
            } else {
                recordSearchResultMetrics(true);
                if (response.mProducts.size() == 1) {
                    final ProductResult productResult = response.mProducts.get(0);
                    results.add(productResult);
                    // Only a single unambiguous match is written to history, and the write is
                    // posted to the workflow handler.
                    mWorkflowThreadHandler.post(() -> {
                        ((SharedPreferencesHistory) mProductMatchHistory).add(
                                new ProductMatchHistoryEntry(
                                        productResult.mProductMatch,
                                        pendingInput,
                                        mTimeFetcher
                                )
                        );
                    });
                } else if (response.mProducts.size() > 1) {
                    results.add(new ProductListResult(response.mProducts));
                }

                if (response.mSearchTerms.size() > 0) {
                    results.add(new SearchTermListResult(response.mSearchTerms));
                }
            }
        // The event ends as a success here even for the zero state; only handleError ends it as a
        // failure.
        endCurrentShareMetricEvent(true);
        mResultsDataHolder.setResults(results);
        showResults(true);
    }

    /**
     * Adds the product kept from the last AddToWishList interaction to the chosen list, first
     * recording a click engagement with the same attribution rules as onViewReceivedInteraction.
     */
    @Override
    public void addToWishList(@NonNull final WishList wishList) {
        String attribution = "MOB.VisualSearch";
        ImmutableList<Feature> featureList = ImmutableList.of(Feature.VisualSearch, Feature.WishList);
        String experienceKey = "VisualSearch";

        if (mLatestInputSource.equals(InputSource.SHARE)) {
            attribution = "Share.Bts";
            experienceKey = "Share.Show";
            featureList = ImmutableList.of(Feature.Share, Feature.WishList);
        }

        mEngagementMetricsPublisher.recordEngagementMetric(attribution, "VisualSearch.Exp.WishList.AddToWishList",
                experienceKey, false, featureList, EventType.Click, "BottomSheet.WishList.AddToWishListt",
                mProductResult.mProductMatch, null, null,
                mLatestContextualInput);

        mWishListServiceClient.addToWishList(
                mProductResult.mProductMatch,
                wishList,
                mProductResult.mCustomerAttributes,
                mMainThreadHandler,
                new ResponseCallback<WishListServiceClient.ATWLSuccessCode, Throwable>() {
                    @Override
                    public void onSuccess(final WishListServiceClient.ATWLSuccessCode code) {
                        if (mView != null) {
                            mView.dismissForSelectedWishList(true);
                        }
                    }

                    @Override
                    public void onError(final Throwable error) {
                        if (mView != null) {
                            mView.dismissForSelectedWishList(false);
                        }
                    }
                }
        );
    }

    /**
     * Marks the search as empty, ends the metric event and replaces the results with one error
     * result.
     */
    public final void handleError(@NonNull final Throwable e) {
        recordSearchResultMetrics(false);
        // A ReadExternalStoragePermissionException raised for a Huawei app is counted as a
        // success rather than an error.
        if (e instanceof ImageSearchService.ReadExternalStoragePermissionException &&
                HUAWEI_APP_PACKAGE_NAME_LIST.contains(
                        ((ImageSearchService.ReadExternalStoragePermissionException) e).appPackageName
                )) {
            mCurrentMetricEvent.incrementCounter("VisualSearch.HuaweiError", 1.0);
            endCurrentShareMetricEvent(true);
        } else {
            mCurrentMetricEvent.addString(DomainLookup.appendSuffix(new StringBuilder(), mMetricSourceName, ".Error"), e.toString());
            endCurrentShareMetricEvent(false);
        }

        // The error type depends only on the exception class: a network error gives NO_NETWORK,
        // and anything else, including the permission case above, gives UNKNOWN.
        final ErrorResult errorResult =
                e instanceof ImageSearchService.ImageSearchServiceNetworkError
                        ? new ErrorResult(ErrorResult.ErrorType.NO_NETWORK)
                        : new ErrorResult(ErrorResult.ErrorType.UNKNOWN);
        mResultsDataHolder.setResults(Collections.singletonList(errorResult));
        showResults(true);
    }

    /**
     * Forwards to the view when one is attached, otherwise logs and drops the metric.
     */
    public final void recordSearchResultMetrics(final boolean hasResults) {
        if (mView == null) {
            Log.e(SharePresenter.class, "[showResults] not showing results because view is null");
            return;
        }

        mView.recordSearchResultMetrics(hasResults);
    }

    public final void recordShareTypeMetrics(final boolean hasText) {
        if (mView == null) {
            Log.e(SharePresenter.class, "[recordShareTypeMetrics] not recording share metrics as view is null");
            return;
        }
        mView.recordShareTypeMetrics(hasText);
    }

    /**
     * Shows whatever the holder has, so callers call setResults first.
     */
    public final void showResults(final boolean scrollToTop) {
        if (mView == null) {
            Log.e(SharePresenter.class, "[showResults] not showing results because view is null");
            return;
        }

        final List<Result> results = mResultsDataHolder.getResults();
        mView.showResults(results, scrollToTop);
    }

    /**
     * Always built with the SHARE source, whatever mLatestInputSource is.
     */
    public final void showShareZeroStateResult() {
        final List<Result> results = new ArrayList<>();
        results.add(new ZeroStateResult(InputSource.SHARE));
        endCurrentShareMetricEvent(true);
        mResultsDataHolder.setResults(results);
        showResults(true);
    }

    public final void showXCompResult(@NonNull final XCompResult result) {
        if (mView == null) {
            Log.e(SharePresenter.class, "[showXCompResult] not showing results because view is null");
            return;
        }

        mView.showXCompResults(result);
    }

    /**
     * An inner class, so each instance hands the presenter's mMainThreadHandler to
     * ThreadAwareCallbackBase without taking it as a parameter.
     */
    public abstract class MainThreadCallback<T, U extends Throwable>
            extends ThreadAwareCallbackBase<T, U> {

        public MainThreadCallback() {
            super(mMainThreadHandler);
        }
    }

    /**
     * Shows the fetched lists on the view; a failure is only logged, and nothing is shown to the
     * user.
     */
    public class GetWishListsCallBack implements ResponseCallback<List<WishList>, Throwable> {

        @Override
        public void onSuccess(final List<WishList> wishLists) {
            if (mView == null) {
                Log.e(GetWishListsCallBack.class, "[showWishLists] not showing results because view is null");
                return;
            }

            mView.showWishLists(wishLists, true);
        }

        @Override
        public void onError(final Throwable error) {
            Log.e(GetWishListsCallBack.class, "get wish list fail", error);
        }
    }

    /**
     * Sends the built deep link. A cancelled PendingIntent or a build error is logged and the
     * interaction ends there.
     */
    public class PendingIntentCallback extends MainThreadCallback<PendingIntent, Throwable> {
        @Override
        public void handleSuccess(@NonNull final PendingIntent intent) {
            try {
                intent.send();
            } catch (PendingIntent.CanceledException e) {
                Log.e(PendingIntentCallback.class, "[onSuccess] PendingIntent#send failed", e);
            }
        }

        @Override
        public void handleError(@NonNull final Throwable error) {
            Log.e(PendingIntentCallback.class, "[onError]", error);
        }
    }

    /**
     * Stops the run timer, adds 1 to the Success or Error counter, and records the event through
     * the anonymous metrics helper. For source "ImageShare" and isSuccess false, the timer stopped
     * is "ImageShare.Time" and the counter bumped is the one built from "ImageShare" and ".Error".
     */
    public final void endCurrentShareMetricEvent(boolean isSuccess) {
        mCurrentMetricEvent.stopTimer(mMetricSourceName + ".Time");
        if(isSuccess){
            mCurrentMetricEvent.incrementCounter(DomainLookup.appendSuffix(new StringBuilder(), mMetricSourceName, ".Success"), 1.0);
        }
        else{
            mCurrentMetricEvent.incrementCounter(DomainLookup.appendSuffix(new StringBuilder(), mMetricSourceName, ".Error"), 1.0);
        }
        mMetricsHelperFactory.getAnonymousMetricsHelper().recordAnonymousMetricEvent(mApplicationContext, mCurrentMetricEvent);
    }

}
