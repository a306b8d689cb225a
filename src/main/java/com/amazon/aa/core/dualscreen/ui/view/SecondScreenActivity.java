/*
 * Hosts a full-screen UI that shows one panel at a time: a loading spinner, keyword search
 * results, a single-product comparison (PComp), or a related-search carousel (RSComp). User
 * actions go to a SecondScreenPresenter. onCreate inflates the layout, obtains shared services
 * from Domain.sCurrent, builds one view holder per panel, creates the presenter and hands it the
 * launching intent. The presenter then calls the public show/update methods, and each of them
 * hides the other panels, fills its own and records an engagement metric. A dismiss broadcast,
 * onStop and dismissView all finish the activity.
 */
package com.amazon.aa.core.dualscreen.ui.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.aa.core.R;
import com.amazon.aa.core.builder.metrics.MetricsHelperFactoryProvider;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.comparison.model.PCompResult;
import com.amazon.aa.core.comparison.model.RSCompResult;
import com.amazon.aa.core.comparison.model.XCompResult;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.dossier.SubtagFeatureComponents;
import com.amazon.aa.core.dualscreen.ui.SecondScreenActivityComponentFactory;
import com.amazon.aa.core.dualscreen.ui.SecondScreenActivityComponentFactoryProvider;
import com.amazon.aa.core.dualscreen.ui.SecondScreenPresenter;
import com.amazon.aa.core.dualscreen.ui.service.DualScreenLooperProvider;
import com.amazon.aa.core.dualscreen.ui.service.GetDualScreenDependenciesService;
import com.amazon.aa.core.dualscreen.ui.service.GetDualScreenDependenciesServiceProvider;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisherProvider;
import com.amazon.aa.core.match.contents.productdetail.FullProductDetailsConverter;
import com.amazon.aa.core.match.ui.views.StarRatingRenderer;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.platform.workflow.FunnelEngagementEventReporter;
import com.amazon.aa.core.platform.workflow.FunnelEngagementEventReporterProvider;
import com.amazon.aa.core.product.model.AmazonProductDetails;
import com.amazon.aa.core.product.view.MultiProductsCarouselViewHolderFactory;
import com.google.common.collect.ImmutableList;
import com.google.gson.Gson;

import java.util.List;
import java.util.Objects;

/**
 * Second screen activity that shows the search, PComp and RSComp views.
 */
public class SecondScreenActivity extends Activity implements TextView.OnEditorActionListener, SearchCardViewHolder.Delegate,
        PCompViewHolder.Delegate, RSCompViewHolder.Delegate {
    /**
     * The view holders and the other public fields are assigned only in onCreate, so they are null
     * until it has run.
     */
    public LoadingViewHolder mLoadingViewHolder;
    public SearchCardViewHolder mSearchCardViewHolder;
    public PCompViewHolder mPCompViewHolder;
    public RSCompViewHolder mRSCompViewHolder;

    public EditText mEditText;
    /**
     * Declared as the interface, but every use casts it to SecondScreenPresenter, so it must hold
     * that class or the calls throw ClassCastException.
     */
    public SecondScreenActivity.Delegate mDelegate;
    /**
     * One publisher instance is shared with all four panels' view holders and with this activity's
     * own metric calls.
     */
    public EngagementMetricsPublisher mEngagementMetricsPublisher;

    /**
     * Finishes the activity when the dismiss broadcast is received.
     */
    public BroadcastReceiver mBroadcastReceiver;

    /** {@inheritDoc} */
    @Override
    @SuppressWarnings({"squid:S3776", "squid:S1192"})
    public void onCreate(final Bundle savedInstanceState) {
        // super.onCreate must run before setContentView and findViewById.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lodestar_second_screen_activity);
        // Registering this activity as the editor listener routes the keyboard's go or enter
        // action to onEditorAction.
        mEditText = findViewById(R.id.search_bar_edit_text);
        mEditText.setOnEditorActionListener(this);

        // These four containers are handed to the view holders below, which toggle their
        // visibility to switch panels.
        final LinearLayout loadingView = findViewById(R.id.lodestar_second_screen_loading_view);
        final ViewGroup searchView = findViewById(R.id.lodestar_second_screen_search_view);
        final ViewGroup pCompView = findViewById(R.id.lodestar_second_screen_pcomp_view);
        final ViewGroup rsCompView = findViewById(R.id.lodestar_second_screen_rscomp_view);

        // The receiver is only created here; it is registered in onStart and unregistered in
        // onStop. Its action string must match the IntentFilter built in onStart.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // Finish the activity when asked to dismiss it.
                if ("com.amazon.aa.core.dualscreen.view.SecondScreenActivity.dismiss".equals(intent.getAction())) {
                    finish();
                }
            }
        };

        // Each shared dependency below is fetched through getOrRegister together with a provider.
        // The keys are a class object, a class name or a literal string.
        final Domain domain = Domain.sCurrent;

        // Creates the SecondScreen Component and its dependencies.

        final SecondScreenActivityComponentFactory secondScreenActivityComponentFactory =
                domain.getOrRegister(SecondScreenActivityComponentFactory.class,
                new SecondScreenActivityComponentFactoryProvider());

        // The metrics factory is obtained first because the dependencies service provider below
        // needs it.
        final MetricsHelperFactoryProvider metricsHelperFactoryProvider = new MetricsHelperFactoryProvider();
        final MetricsHelperFactory metricsHelperFactory = domain.getOrRegister(
                MetricsHelperFactory.class.getName(), metricsHelperFactoryProvider);

        final DualScreenLooperProvider dualScreenLooperProvider = new DualScreenLooperProvider();

        // This handler runs on the looper registered under "DualScreenLooperProvider", and is
        // passed to the dependencies service. The presenter instead gets a main-looper handler.
        final Handler dualScreenLooperHandler = new Handler(
                domain.getOrRegister("DualScreenLooperProvider", dualScreenLooperProvider));
        final GetDualScreenDependenciesServiceProvider getDualScreenDependenciesServiceProvider =
                new GetDualScreenDependenciesServiceProvider(getApplicationContext(), dualScreenLooperHandler, metricsHelperFactory);
        final GetDualScreenDependenciesService getDualScreenDependenciesService = domain.getOrRegister(
                GetDualScreenDependenciesService.class.getName(), getDualScreenDependenciesServiceProvider);

        final EngagementMetricsPublisherProvider engagementMetricsPublisherProvider =
                new EngagementMetricsPublisherProvider(getApplicationContext());
        mEngagementMetricsPublisher = domain.getOrRegister(
                EngagementMetricsPublisher.class.getName(), engagementMetricsPublisherProvider);

        // One product card factory serves both the search and PComp holders; the show methods
        // later read its context to build product rows.
        final ProductCardViewFactory productCardViewFactory =
                secondScreenActivityComponentFactory.createProductCardViewFactory(getApplicationContext());

        // Creates ViewHolders
        mLoadingViewHolder = new LoadingViewHolder(getApplicationContext(), loadingView);
        // Passing this as the delegate makes the holders call back into the activity, which
        // forwards the calls to the presenter.
        mSearchCardViewHolder = new SearchCardViewHolder(getApplicationContext(), searchView, productCardViewFactory,
                mEngagementMetricsPublisher, this);
        mPCompViewHolder = new PCompViewHolder(pCompView, productCardViewFactory, mEngagementMetricsPublisher, this);
        mRSCompViewHolder = new RSCompViewHolder(getApplicationContext(), rsCompView, mEngagementMetricsPublisher,
                new MultiProductsCarouselViewHolderFactory(), this);

        final FunnelEngagementEventReporterProvider funnelEngagementEventReporterProvider =
                new FunnelEngagementEventReporterProvider(getApplicationContext());
        final FunnelEngagementEventReporter funnelEngagementEventReporter = domain.getOrRegister(
                FunnelEngagementEventReporter.class.getName(), funnelEngagementEventReporterProvider);

        // The presenter receives this activity as its view, so it can call the show and dismiss
        // methods, plus a main-looper handler for work that must touch views.
        mDelegate = new SecondScreenPresenter(getApplicationContext(), this, new Gson(),
                new FullProductDetailsConverter(), MetricsHelperFactory.LazyFields.METRICS_HELPER, funnelEngagementEventReporter,
                getDualScreenDependenciesService, new Handler(Looper.getMainLooper()));

        // Pass the launching intent to the presenter.
        final Intent intent = getIntent();
        ((SecondScreenPresenter)mDelegate).onReceiveIntent(intent);
    }

    // --------------------  OVERRIDE --------------------

    @Override
    public void onNewIntent(final Intent intent) {
        // When the running activity is reused for a new launch, the presenter handles the new
        // intent exactly as in onCreate.
        super.onNewIntent(intent);
        ((SecondScreenPresenter)mDelegate).onReceiveIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so the receiver only listens while the
        // activity is started.
        registerReceiver(mBroadcastReceiver,
                new IntentFilter("com.amazon.aa.core.dualscreen.view.SecondScreenActivity.dismiss"));
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(mBroadcastReceiver);
        // Finishing in onStop means the activity ends as soon as it is no longer visible, and a
        // later launch runs onCreate again.
        finish();
    }

    /**
     * User taps the go action button for a search request.
     */
    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        // Search on the go action or on an enter key press.
        if (actionId == EditorInfo.IME_ACTION_GO || event != null
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Because && binds tighter than ||, a search runs on IME_ACTION_GO, or on a non-null
            // event that is an Enter key going down. The key-up of the same press is ignored, so
            // one press starts one search. Returning false leaves the event unconsumed.
            searchOnEnter(v);
        }
        // Do not consume the event.
        return false;
    }

    // --------------------  Delegate Interfaces --------------------

    @Override
    public void onDiscoverMoreClick(final RSCompResult rsCompResult,
                                    final SubtagFeatureComponents.EventLocation eventLocation) {
        ((SecondScreenPresenter)mDelegate).onDiscoverMoreClick(rsCompResult, eventLocation);
    }

    /**
     * The click callbacks from the view holders are forwarded unchanged to the presenter, which
     * decides what to open and report.
     */
    @Override
    public void onProductClick(final XCompResult xCompResult, final AmazonProductDetails amazonProductDetails,
                               final SubtagFeatureComponents.EventLocation eventLocation) {
        ((SecondScreenPresenter)mDelegate).onProductClick(xCompResult, amazonProductDetails, eventLocation);
    }

    @Override
    public void onProductReviewClick(final XCompResult xCompResult, final AmazonProductDetails amazonProductDetails,
                               final SubtagFeatureComponents.EventLocation eventLocation) {
        ((SecondScreenPresenter)mDelegate).onProductReviewClick(xCompResult, amazonProductDetails, eventLocation);
    }

    @Override
    public void onQuestionAndAnswerClick(final XCompResult xCompResult, final AmazonProductDetails amazonProductDetails,
                                         final SubtagFeatureComponents.EventLocation eventLocation) {
        ((SecondScreenPresenter)mDelegate).onQuestionAndAnswerClick(xCompResult, amazonProductDetails, eventLocation);
    }

    @Override
    public void onSearchProductClick(final AmazonProductDetails productDetails,
                                     final SubtagFeatureComponents.EventLocation eventLocation) {
        ((SecondScreenPresenter)mDelegate).onSearchProductClick(productDetails, eventLocation);
    }

    // --------------------  SearchWidget -  View  --------------------

    @SuppressWarnings("squid:S3516")
    public void showSearchView(final ContextualInput contextualInput) {
        // Every panel is hidden, including the search card, so only the search bar stays visible.
        mLoadingViewHolder.hide();
        mSearchCardViewHolder.hide();
        mPCompViewHolder.hide();
        mRSCompViewHolder.hide();

        // Records that the search bar was shown, tagged with the SecondScreen and KeywordSearch
        // features and the given contextual input.
        mEngagementMetricsPublisher.recordEngagementMetric("SecondScreen", "Search.Bar.Show",
                "SecondScreen", false, ImmutableList.of(Feature.SecondScreen, Feature.KeywordSearch), EventType.View,
                "Expanded.Search.Bar", null, null, null, contextualInput);
    }

    /**
     * Rebuilds the search card from the presenter's results and shows it in place of the loading
     * panel.
     */
    public void updateSearchView(final ContextualInput contextualInput, final String searchTerm,
                                 final List<AmazonProductDetails> amazonProductDetailsList) {
        // Clearing focus takes the cursor out of the search bar once results arrive.
        mEditText.clearFocus();
        mLoadingViewHolder.hide();

        final SearchCardViewHolder searchCardViewHolder = mSearchCardViewHolder;
        searchCardViewHolder.mContextualInput = contextualInput;
        // Old rows are removed first so repeated searches replace the list instead of appending to
        // it.
        searchCardViewHolder.mProductMatchListLinearLayout.removeAllViews();
        // An empty list shows the zero-state view, with the search term inserted into the
        // resource's format string, for example "lamp" filling its placeholder.
        if (amazonProductDetailsList.isEmpty()) {
            searchCardViewHolder.mZeroStateTitleView.setText(String.format(searchCardViewHolder.mContext.getString(
                    R.string.lodestar_second_screen_search_zero_state_title), searchTerm));
            searchCardViewHolder.mZeroStateView.setVisibility(View.VISIBLE);
            searchCardViewHolder.mViewGroup.setVisibility(View.VISIBLE);
        } else {
            // One product row is built per item, in list order, with the search card holder as its
            // delegate.
            searchCardViewHolder.mZeroStateView.setVisibility(View.GONE);
            for (final AmazonProductDetails amazonProductDetails : amazonProductDetailsList) {
                final Context context = searchCardViewHolder.mProductCardViewFactory.context;
                final SearchCardProductViewHolder productViewHolder = new SearchCardProductViewHolder(context,
                        searchCardViewHolder.mProductMatchListLinearLayout, new StarRatingRenderer(context),
                        amazonProductDetails, searchCardViewHolder);
                searchCardViewHolder.mProductMatchListLinearLayout.addView(productViewHolder.mView);
            }
            searchCardViewHolder.mViewGroup.setVisibility(View.VISIBLE);
        }
        mPCompViewHolder.hide();
        mRSCompViewHolder.hide();

        // The metric carries the first result's product match, or null when the list is empty,
        // which avoids calling get(0) on an empty list.
        final ProductMatch productMatch = amazonProductDetailsList.isEmpty() ? null : amazonProductDetailsList.get(0).mProductMatch;
        mEngagementMetricsPublisher.recordEngagementMetric("SecondScreen", "Search.Det.Show",
                "SecondScreen", false, ImmutableList.of(Feature.SecondScreen, Feature.KeywordSearch), EventType.View,
                "Expanded.ProductDetails", productMatch,
                null, null, contextualInput);
    }

    /**
     * pCompResult and its mAmazonProductDetails must be non-null, since both are dereferenced
     * below.
     */
    public void showPCompView(final PCompResult pCompResult) {
        mLoadingViewHolder.hide();
        mSearchCardViewHolder.hide();

        final PCompViewHolder pCompViewHolder = mPCompViewHolder;
        pCompViewHolder.mPCompResult = pCompResult;
        // The list is cleared and then refilled: the product card first, then the
        // question-and-answer card, then the top review. Each of the last two is added only when
        // its data is present.
        pCompViewHolder.mXCompResultLinearLayout.removeAllViews();
        final Context context = pCompViewHolder.mProductCardViewFactory.context;
        final PCompProductViewHolder productViewHolder = new PCompProductViewHolder(context,
                pCompViewHolder.mXCompResultLinearLayout, new StarRatingRenderer(context),
                pCompViewHolder.mPCompResult, pCompViewHolder);
        pCompViewHolder.mXCompResultLinearLayout.addView(productViewHolder.mView);
        final PCompResult questionAndAnswerResult = pCompViewHolder.mPCompResult;
        // The question-and-answer card is added only when the result has question-and-answer data.
        if (questionAndAnswerResult.mAmazonProductDetails.mAmazonQuestionAndAnswer != null) {
            final QuestionAndAnswerViewHolder questionAndAnswerViewHolder = new QuestionAndAnswerViewHolder(
                    pCompViewHolder.mProductCardViewFactory.context, pCompViewHolder.mXCompResultLinearLayout,
                    questionAndAnswerResult, pCompViewHolder);
            pCompViewHolder.mXCompResultLinearLayout.addView(questionAndAnswerViewHolder.mView);
        }
        final PCompResult reviewResult = pCompViewHolder.mPCompResult;
        // The review card is added only when a review exists; the TopReviewsViewHolder constructor
        // checks this again before configuring.
        if (reviewResult.mAmazonProductDetails.mAmazonReview != null) {
            final Context reviewContext = pCompViewHolder.mProductCardViewFactory.context;
            final TopReviewsViewHolder topReviewsViewHolder = new TopReviewsViewHolder(reviewContext,
                    pCompViewHolder.mXCompResultLinearLayout, new StarRatingRenderer(reviewContext), reviewResult,
                    pCompViewHolder);
            pCompViewHolder.mXCompResultLinearLayout.addView(topReviewsViewHolder.mView);
        }
        pCompViewHolder.mViewGroup.setVisibility(View.VISIBLE);
        mRSCompViewHolder.hide();

        // Reports the PComp view with the product match and workflow info of the shown result.
        mEngagementMetricsPublisher.recordXCompEngagementMetric("SecondScreen", "PComp.Exp.Det.Show",
                "SecondScreen", ImmutableList.of(Feature.SecondScreen), EventType.View, "Expanded.ProductDetails",
                pCompResult.mAmazonProductDetails.mProductMatch, pCompResult.mWorkflowInfo);
    }

    public void showRSCompView(final RSCompResult rsCompResult) {
        mLoadingViewHolder.hide();
        mSearchCardViewHolder.hide();
        mPCompViewHolder.hide();

        final RSCompViewHolder rsCompViewHolder = mRSCompViewHolder;
        // A null result throws here, after the other panels have already been hidden but before
        // the RSComp holder is changed.
        Objects.requireNonNull(rsCompResult);
        rsCompViewHolder.mRSCompResult = rsCompResult;
        // The listener is replaced on each call, so a click always refers to the result shown most
        // recently.
        rsCompViewHolder.mDiscoverMoreButton.setOnClickListener(
                view -> rsCompViewHolder.handleDiscoverMoreClick(rsCompResult, view));
        final List<AmazonProductDetails> amazonProductDetailList = rsCompResult.mAmazonProductDetailList;
        rsCompViewHolder.mTitleTextView.setText(String.format(rsCompViewHolder.mContext.getString(
                R.string.lodestar_second_screen_rscomp_title), rsCompResult.mSearchTerm));
        // Shows the number of products displayed next to the total count, for example 10 items and
        // a result count of 250 format as "10" and "250".
        rsCompViewHolder.mResultCountsOnAmazonView.setText(String.format(rsCompViewHolder.mContext.getString(
                R.string.lodestar_result_counts_on_amazon), String.valueOf(amazonProductDetailList.size()),
                String.valueOf(rsCompResult.getResultCount())));
        rsCompViewHolder.mMultiProductsCarouselViewHolder.configureWithProductDetailList(amazonProductDetailList);
        rsCompViewHolder.mViewGroup.setVisibility(View.VISIBLE);

        // The product list must be non-empty, because get(0) throws IndexOutOfBoundsException on
        // an empty list.
        mEngagementMetricsPublisher.recordXCompEngagementMetric("SecondScreen", "RSComp.Exp.Det.Show",
                "SecondScreen", ImmutableList.of(Feature.SecondScreen), EventType.View, "Expanded.ProductDetails",
                rsCompResult.mAmazonProductDetailList.get(0).mProductMatch, rsCompResult.mWorkflowInfo);
    }

    /**
     * Dismiss the {@link SecondScreenActivity}.
     */
    @SuppressWarnings("squid:S1118")
    public void dismissView() {
        // Called by the presenter to close the screen. onStop then unregisters the receiver.
        finish();
    }

    // --------------------  PRIVATE --------------------

    /**
     * Simulates action when go arrow is clicked.
     *
     * @param textView text view that initiates the search request
     */
    private void searchOnEnter(final TextView textView) {
        // The spinner animation starts and the loading panel shows before the presenter is asked
        // to search, so feedback appears at once.
        final LoadingViewHolder loadingViewHolder = mLoadingViewHolder;
        loadingViewHolder.mImageView.startAnimation(AnimationUtils.loadAnimation(loadingViewHolder.mContext,
                R.anim.rotate));
        loadingViewHolder.mViewGroup.setVisibility(View.VISIBLE);
        mSearchCardViewHolder.hide();
        mPCompViewHolder.hide();
        mRSCompViewHolder.hide();

        ((SecondScreenPresenter)mDelegate).onSearchStart(textView.getText().toString());
        // The presenter's mContextualInput is read after onSearchStart has run, so the metric sees
        // any value that call set.
        mEngagementMetricsPublisher.recordEngagementMetric("SecondScreen", "Search.Bar.Go.Click",
                "SecondScreen", false, ImmutableList.of(Feature.SecondScreen, Feature.KeywordSearch), EventType.Click,
                "Expanded.Search.Bar.Go", null, null, null,
                ((SecondScreenPresenter)mDelegate).mContextualInput);
    }

    /**
     * Delegate for Presenters so the View can pass data back.
     */
    public interface Delegate {
        /**
         * SecondScreenPresenter implements this interface; the activity forwards its view holder
         * callbacks to these methods.
         */
        void onProductClick(XCompResult xCompResult, AmazonProductDetails amazonProductDetails,
                SubtagFeatureComponents.EventLocation eventLocation);

        void onProductReviewClick(XCompResult xCompResult, AmazonProductDetails amazonProductDetails,
                SubtagFeatureComponents.EventLocation eventLocation);

        void onQuestionAndAnswerClick(XCompResult xCompResult, AmazonProductDetails amazonProductDetails,
                SubtagFeatureComponents.EventLocation eventLocation);

        void onDiscoverMoreClick(RSCompResult rsCompResult, SubtagFeatureComponents.EventLocation eventLocation);

        void onSearchProductClick(AmazonProductDetails amazonProductDetails,
                SubtagFeatureComponents.EventLocation eventLocation);

        /**
         * Receives the raw text of the search bar, with no trimming or empty check on the activity
         * side.
         */
        void onSearchStart(String searchTerm);

        /**
         * Called from both onCreate and onNewIntent with the launching intent.
         */
        void onReceiveIntent(Intent intent);
    }
}
