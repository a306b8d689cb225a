/*
 * Shows the user's product history as a scrolling list of swipeable cards grouped under date
 * headers, along with an empty state, error messages and footers that ask for permissions.
 * onCreate builds the long-lived collaborators from the Domain registry, and setRetainInstance
 * keeps them across configuration changes. onCreateView wires the RecyclerView, the scroll
 * listener that calls onEndReached for the next page, the swipe controller and the item clicks
 * that build deep links. onResume clears the list and starts a full reload through the
 * platform-info callback chain. Most UI changes go through postRunnableOnMainThread, so callers
 * may be on the history fetch thread. A swiped card is removed from storage only when its undo
 * snackbar closes without the undo action.
 */
package com.amazon.aa.history.ui;

import app.common.domain.util.DomainLookup;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.design.widget.SnackbarContentLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.aa.common.InAppListOnScrollDelegate;
import com.amazon.aa.common.InAppScrollableViewAdapter;
import com.amazon.aa.common.concepts.ProductResult;
import com.amazon.aa.common.data.InAppListCard;
import com.amazon.aa.common.data.InAppListCardType;
import com.amazon.aa.common.data.factory.InAppListCardFactory;
import com.amazon.aa.common.ui.controllers.InAppCardSwipeController;
import com.amazon.aa.common.ui.controllers.InAppCardSwipeControllerDelegate;
import com.amazon.aa.common.ui.listeners.InAppListOnScrollListener;
import com.amazon.aa.common.ui.views.factory.InAppCardViewHolderFactory;
import com.amazon.aa.core.builder.device.RuntimeProvider;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.ProductMatchHistoryEntry;
import com.amazon.aa.core.concepts.preferredmarketplace.PreferredMarketplace;
import com.amazon.aa.core.concepts.time.SystemTimeFetcher;
import com.amazon.aa.core.concepts.time.SystemTimeFetcherProvider;
import com.amazon.aa.core.concepts.workflow.SharedPreferencesHistory;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.dossier.SubtagFeatureComponents;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisherProvider;
import com.amazon.aa.core.match.metrics.EventNames;
import com.amazon.aa.core.match.ui.views.StarRatingRenderer;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.runtime.RuntimeImpl;
import com.amazon.aa.history.HistoryPresenter;
import com.amazon.aa.history.data.ProductListDateHeaderGrouper;
import com.amazon.aa.history.services.GetHistoryDependenciesService;
import com.amazon.aa.history.services.GetHistoryDependenciesServiceProvider;
import com.amazon.aa.history.services.ProductHistoryPagingHelper;
import com.amazon.aa.settings.browser.EnableBrowsersActivity;
import com.amazon.aa.settings.provider.R;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

/**
 * The history fragment containing the layout of typical product tiles provided by the history cards view today, with some modifications.
 * - Display the loading spinner when we start loading in the next page.
 */
public class HistoryFragment extends Fragment implements InAppCardSwipeControllerDelegate, InAppListOnScrollDelegate {
    /**
     * Metric target recorded when the snackbar's undo action is clicked, built from the history
     * prefix, full-screen view, snackbar subview and click action.
     */
    public static final String SNACKBAR_CLICK_EVENT_NAME = EventNames.buildTarget(EventNames.Prefix.InAppHistory,
            EventNames.PrimaryView.FullScreen, EventNames.SubView.Snackbar, EventNames.Action.Click);
    public static final String PRODUCT_CLICK_EVENT_NAME = EventNames.buildTarget(EventNames.Prefix.InAppHistory,
            EventNames.PrimaryView.FullScreen, EventNames.SubView.ProductDetails, EventNames.Action.Click);

    /**
     * Created in onCreate with this fragment. Other methods reach the paging service, the
     * dependencies service and the deep-link service through its fields.
     */
    public HistoryPresenter mHistoryPresenter;

    public LinearLayout mMessage;
    public View mEmptyState;
    public View mAlfredEnableDrawOverFooterView;
    public View mAlfredEnablePermissionsFooterContainerView;
    public InAppScrollableViewAdapter mInAppScrollableViewAdapter;
    public RecyclerView mCardsView;
    public InAppListOnScrollListener mOnScrollListener;
    public Snackbar mSnackbar;
    /**
     * True from the moment the posted runnable in showLoadingSpinner runs until
     * removeLoadingSpinnerCard resets it. It is reported to the scroll delegate through isLoading.
     */
    public boolean mIsLoading = false;
    public ProductListDateHeaderGrouper mProductListDateHeaderGrouper;
    public InAppListCardFactory mInAppListCardFactory;
    public EngagementMetricsPublisher mEngagementMetricsPublisher;
    public MetricsHelperFactory mMetricsHelperFactory;
    public com.amazon.aa.core.concepts.interfaces.Runtime mRuntime;

    /**
     * Static, so every instance shares it and it outlives a recreated fragment. showProductResults
     * sets it when a non-empty page is queued and clear resets it. An empty page uses it to decide
     * whether to show the empty state.
     */
    public static boolean mHasProductsShown = false;

    /**
     * Bound to the main looper and assigned in onCreate, so postRunnableOnMainThread must not run
     * before onCreate.
     */
    public Handler mMainThreadHandler;

    /**
     * Shows an undo snackbar for a swiped card. The Integer in each pair is the position the undo
     * path restores to. Storage deletion waits for the snackbar callback.
     */
    @Override
    public void cardWasDeleted(final Pair<InAppListCard, Integer> deletedCard,
                               final Optional<Pair<InAppListCard, Integer>> headerCard,
                               final int remainingCardCount) {
        // This runs before the snackbar appears. If the user taps undo, the posted
        // resetVisibilityStates hides the empty state again.
        if (remainingCardCount <= 1) {
            // Very edge case, but if we swipe the header card, remaining cardStack is 1 which should be the Empty State.
            // Show EmptyState for these cases.
            showEmptyState();
        }
        // Anchored to the activity's content view. LENGTH_LONG sets how long the user has to undo.
        mSnackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.lodestar_history_delete_product_message), Snackbar.LENGTH_LONG);
        mSnackbar.setAction(getString(R.string.lodestar_history_undo_delete_text), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the deleted card and its optional header back at their recorded positions.
                // The card is still in storage because onDismissed skips removal for the action
                // event.
                mInAppScrollableViewAdapter.onUndoSwipe(deletedCard, headerCard);
                postRunnableOnMainThread(HistoryFragment.this::resetVisibilityStates);

                mEngagementMetricsPublisher.recordEngagementMetric(EventNames.Prefix.InAppHistory.shortName,
                        SNACKBAR_CLICK_EVENT_NAME,
                        EventNames.Prefix.InAppHistory.shortName,
                        ImmutableList.of(Feature.RecentFinds),
                        EventType.Click,
                        "Snackbar");
            }
        });

        // Set the Snackbar's undo text color.
        int undoColor = ContextCompat.getColor(getActivity(), R.color.history_undo_text_color);
        // Relies on the support library's Snackbar view having a SnackbarContentLayout as its
        // first child; any other structure would throw a ClassCastException here.
        SnackbarContentLayout mSnackbarView = (SnackbarContentLayout) ((Snackbar.SnackbarLayout) mSnackbar.getView()).getChildAt(0);
        TextView mSnackbarActionView = mSnackbarView.getActionView();
        mSnackbarActionView.setTextColor(undoColor);

        // Callback to handle when Snackbar is dismissed (when Snackbar time ends or dismiss event occurs).
        final Snackbar.Callback snackbarCb = new Snackbar.Callback() {

            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                // Reads the product from the deleted card's pair, which the listener captured when
                // the card was swiped.
                ProductResult productResult = deletedCard.first.mProductResult;

                // DISMISS_EVENT_ACTION means undo was tapped. Every other event commits the
                // delete, including timeout, a swipe away, a newer snackbar, or the manual dismiss
                // in onPause. For example, leaving the screen within the undo window still removes
                // the entry.
                if (event != Snackbar.Callback.DISMISS_EVENT_ACTION && productResult != null) {
                    // Remove the card from history if user does NOT choose to restore the card (i.e. user does not click on the Undo button).
                    // The product result should never be null, but adding a null check for safety.
                    ProductHistoryPagingHelper pagingHelper = mHistoryPresenter.mProductHistoryService.mProductHistoryPagingHelper;
                    ((SharedPreferencesHistory) pagingHelper.mProductMatchHistoryFactory.getHistory(pagingHelper.mMarketplaceLocale))
                            .remove(productResult.historyEntry);
                }
            }

        };
        // Registered before show so that no dismissal is missed.
        mSnackbar.setCallback(snackbarCb);

        mSnackbar.show();
    }

    /**
     * Resets the static flag at once on the calling thread, while the view reset is posted. The
     * spinner comes off first, then the cards, then the date grouper and the scroll listener start
     * fresh for the next load.
     */
    public void clear() {
        mHasProductsShown = false;

        postRunnableOnMainThread(() -> {
            removeLoadingSpinnerCard();
            mInAppScrollableViewAdapter.clearAdapter();
            mProductListDateHeaderGrouper.reset();
            mOnScrollListener.resetState();
            resetVisibilityStates();
        });
    }

    /**
     * Shows the footer that prompts the user to enable the overlay accessibility service and draw over other apps permission.
     */
    public void showAlfredEnablePermissionsFooter() {
        // Not posted, unlike the other visibility changes, so this must be called on the main
        // thread.
        mAlfredEnablePermissionsFooterContainerView.setVisibility(View.VISIBLE);
    }

    /**
     * Hide the footer that prompts the user to enable the overlay accessibility service and draw over other apps permission.
     */
    public void hideAlfredEnablePermissionsFooter() {
        // Posted, so the footer disappears only when the main thread runs it and only while the
        // fragment is added.
        postRunnableOnMainThread(() -> mAlfredEnableDrawOverFooterView.setVisibility(View.GONE));
    }

    public void hideAlfredPermissionsFooterForKeyboardShow() {
        // Hides the whole permissions footer container, not only the draw-over footer.
        postRunnableOnMainThread(() -> mAlfredEnablePermissionsFooterContainerView.setVisibility(View.GONE));
    }

    @Override
    public boolean isLoading() {
        // Satisfies the scroll delegate, which can use it to tell whether a page load is in
        // progress.
        return mIsLoading;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The retained instance keeps these fields across activity recreation, so onCreate runs
        // once while onCreateView can run many times.
        setRetainInstance(true);
        // Shared services are looked up or registered in the current Domain, keyed by class name
        // or a fixed string.
        Domain domain = Domain.sCurrent;
        final Context context = getActivity().getApplicationContext();
        mMetricsHelperFactory = DomainLookup.lookup(domain, MetricsHelperFactory.class);
        mEngagementMetricsPublisher = domain.getOrRegister(EngagementMetricsPublisher.class.getName(),
                new EngagementMetricsPublisherProvider(context));
        mRuntime = domain.getOrRegister(com.amazon.aa.core.concepts.interfaces.Runtime.class.getName(), new RuntimeProvider(context));

        // Registered under a fixed key, so later lookups of that key get the same looper. The
        // history service's background work runs on this handler.
        final Handler mFetchHistoryHandler = new Handler(domain.getOrRegister("FetchHistoryLooperProvider",
                        new FetchHistoryLooperProvider()));

        SystemTimeFetcher mLocalTimeFetcher = domain.getOrRegister(SystemTimeFetcher.class.getName(),
                new SystemTimeFetcherProvider());

        // The dependencies service gets the runtime, the fetch-thread handler and the metrics
        // factory. onResume later reads its runtime field to start loading.
        GetHistoryDependenciesService mGetHistoryDependenciesService = domain.getOrRegister(GetHistoryDependenciesService.class.getName(),
                new GetHistoryDependenciesServiceProvider(context,
                        mRuntime,
                        mFetchHistoryHandler,
                        mMetricsHelperFactory));

        HistoryFragmentComponentFactory mHistoryFragmentComponentFactory = domain.getOrRegister(HistoryFragmentComponentFactory.class.getName(),
                new HistoryFragmentComponentFactoryProvider());
        // The main-thread handler comes from the registered component factory and feeds every
        // postRunnableOnMainThread call.
        mMainThreadHandler = mHistoryFragmentComponentFactory.createMainThreadHandler();

        // The presenter receives this fragment together with the dependencies service and the
        // metrics factory.
        mHistoryPresenter = new HistoryPresenter(context, this, mGetHistoryDependenciesService, mMetricsHelperFactory);

        mInAppListCardFactory = new InAppListCardFactory();
        // The grouper uses the card factory and the local time fetcher to place date header cards
        // between product cards.
        mProductListDateHeaderGrouper = new ProductListDateHeaderGrouper(mInAppListCardFactory, mLocalTimeFetcher);

        final StarRatingRenderer starRatingRenderer = new StarRatingRenderer(context);
        // The adapter starts empty. Cards arrive only through addCardStack and are removed through
        // removeLastCard, clearAdapter or a swipe.
        mInAppScrollableViewAdapter = new InAppScrollableViewAdapter(new ArrayList<>(), new InAppCardViewHolderFactory(context, starRatingRenderer));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.lodestar_history_layout, container, false);

        Context context = getActivity().getApplicationContext();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        mCardsView = (RecyclerView) view.findViewById(R.id.cardStackView);

        mMessage = (LinearLayout) view.findViewById(R.id.historyMessage);
        mEmptyState = view.findViewById(R.id.historyEmptyState);
        mAlfredEnableDrawOverFooterView = view.findViewById(R.id.alfredEnableDrawOverFooter);
        mAlfredEnablePermissionsFooterContainerView = view.findViewById(R.id.alfredEnablePermissionsFooterContainer);
        // A tap on the draw-over footer records a metric and opens the browser-enabling screen.
        mAlfredEnableDrawOverFooterView.setOnClickListener(this::onEmptyStateEnableDrawOverButtonClicked);

        mCardsView.setLayoutManager(linearLayoutManager);
        mCardsView.setAdapter(mInAppScrollableViewAdapter);

        // The listener gets the layout manager and this fragment as its delegate, which is how
        // onEndReached and isLoading are reached.
        mOnScrollListener = new InAppListOnScrollListener(linearLayoutManager, this);
        mCardsView.addOnScrollListener(mOnScrollListener);

        // The swipe controller attaches itself to the cards view.
        new InAppCardSwipeController(this, mInAppScrollableViewAdapter, mCardsView);

        // Cards without a product result do nothing when clicked. Product clicks record a metric
        // and then ask the presenter's deep-link service for a link.
        mInAppScrollableViewAdapter.setOnItemClickListener((onClickView, clickedCard) -> {
            ProductResult productResult = clickedCard.mProductResult;

            if (productResult != null) {
                mEngagementMetricsPublisher.recordEngagementMetric(EventNames.Prefix.InAppHistory.shortName,
                        PRODUCT_CLICK_EVENT_NAME,
                        EventNames.Prefix.InAppHistory.shortName,
                        ImmutableList.of(Feature.RecentFinds),
                        EventType.Click,
                        "ProductCard");

                ProductMatchHistoryEntry historyEntry = productResult.historyEntry;
                // The contextual input carries the entry's app package, URI and input source, with
                // an empty string as the last argument. The presenter's DeepLinkServiceCallback
                // receives the result.
                mHistoryPresenter.mBuildDeepLinkService.buildProductDeepLink(historyEntry.mProductMatch,
                        new ContextualInput(historyEntry.mAppPackageName, historyEntry.getUri(),
                                historyEntry.getInputSource(), ""),
                        SubtagFeatureComponents.FeatureName.RecentFinds,
                        SubtagFeatureComponents.EventLocation.ProductListItem,
                        mHistoryPresenter.new DeepLinkServiceCallback());
            }
        });

        // This header is shown only when the platform's marketplace locale equals the CN preferred
        // marketplace locale; on error it keeps its layout visibility.
        final View rootView = view.findViewById(R.id.china_deprecation_header);

        ResponseCallback<PlatformInfo, Throwable> deprecationMessageViewCallback = new ResponseCallback<PlatformInfo, Throwable>() {
            @Override
            public void onError(final Throwable throwable) {
                // Do nothing.
            }

            @Override
            public void onSuccess(final PlatformInfo response) {
                if (response.marketplaceLocale.equals(PreferredMarketplace.CN.mLocale)) {
                    rootView.setVisibility(View.VISIBLE);
                } else {
                    rootView.setVisibility(View.GONE);
                }
            }
        };

        ((RuntimeImpl) mRuntime).getPlatformInfo(deprecationMessageViewCallback);
        // The platform-info request above only sets the header's visibility, so the view can be
        // returned before it completes.
        return view;
    }

    /**
     * Records the click metric on the calling thread, then posts the start of
     * EnableBrowsersActivity, which runs only if the fragment is still added.
     */
    public void onEmptyStateEnableDrawOverButtonClicked(View view) {
        mEngagementMetricsPublisher.recordEngagementMetric("RecentFinds",
                "RF.EmptyStateDrawOver.Click",
                "RecentFinds",
                ImmutableList.of(Feature.RecentFinds),
                EventType.Click,
                "EmptyStateDrawOver"
        );
        postRunnableOnMainThread(() -> startActivity(new Intent(getActivity(), EnableBrowsersActivity.class)));
    }

    /**
     * The scroll listener calls this at the end of the list. It appends a spinner, creates a
     * metric event with false for a follow-up page, and asks the paging service for the next page.
     */
    @Override
    public void onEndReached() {
        mHistoryPresenter.mHistoryFragment.showLoadingSpinner();
        MetricEvent metricEvent = mHistoryPresenter.createMetricEvent(false);
        mHistoryPresenter.mProductHistoryService.getNextPageProducts(
                mHistoryPresenter.new ProductMatchHistoryCallback(metricEvent, false));
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dismissing here fires onDismissed with a non-action event, so a pending delete is
        // committed before the screen goes away.
        if (mSnackbar != null && mSnackbar.isShown()) {
            mSnackbar.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume reloads from scratch: clear the list, show the spinner, create a metric
        // event with true for the first page, reset the recent-finds flag, then fetch platform
        // info.
        mHistoryPresenter.mHistoryFragment.clear();
        mHistoryPresenter.mHistoryFragment.showLoadingSpinner();
        MetricEvent metricEvent = mHistoryPresenter.createMetricEvent(true);
        mHistoryPresenter.mHasRecentFinds = false;
        GetHistoryDependenciesService dependenciesService = mHistoryPresenter.mGetHistoryDependenciesService;
        // The dependencies callback is chained inside the service's platform-info callback and
        // shares the same metric event.
        HistoryPresenter.GetDependenciesCallback dependenciesCallback = mHistoryPresenter.new GetDependenciesCallback(metricEvent);
        ((RuntimeImpl) dependenciesService.mRuntime).getPlatformInfo(
                dependenciesService.new PlatformInfoCallback(metricEvent, dependenciesCallback));
    }

    // Runs the given action on the main thread if the fragment is still added to its activity.
    public final void postRunnableOnMainThread(final Runnable runnable) {
        // The action is dropped if the fragment is no longer added when the handler runs it, so a
        // late result never touches a detached fragment's activity or resources.
        mMainThreadHandler.post(() -> {
            if (isAdded()) {
                runnable.run();
            }
        });
    }

    /**
     * Clears the loading flag even when no spinner is present.
     */
    public final void removeLoadingSpinnerCard() {
        mIsLoading = false;
        final List<InAppListCard> currentCardStack = mInAppScrollableViewAdapter.getCardStack();

        // We are only checking the last card in the cardStack because we only add new cards to the back of the cardStack.
        if (!currentCardStack.isEmpty()
                && currentCardStack.get(currentCardStack.size() - 1).mInAppListCardType == InAppListCardType.LOADING_SPINNER) {
            // The emptiness check above should prevent an out-of-range index. If one still occurs,
            // it is logged and the stack is left unchanged.
            try {
                mInAppScrollableViewAdapter.removeLastCard();
            } catch (final IndexOutOfBoundsException e) {
                Log.e(HistoryFragment.class, "Failed to remove the last card inside card stacks", e.getMessage());
            }
        }
    }

    /**
     * Hides both the message and the empty state. Each show method calls this first, so at most
     * one of the two is visible.
     */
    public void resetVisibilityStates() {
        mMessage.setVisibility(View.GONE);
        mEmptyState.setVisibility(View.GONE);
    }

    /**
     * Shows the footer that prompts the user to allow drawing over other apps, for when only the accessibility service is enabled.
     */
    public void showAlfredDrawOverDisabledFooter() {
        // The footer change is posted, while the view metric is recorded at once on the calling
        // thread.
        postRunnableOnMainThread(() -> mAlfredEnableDrawOverFooterView.setVisibility(View.VISIBLE));

        mEngagementMetricsPublisher.recordEngagementMetric("RecentFinds",
                "RF.EmptyStateOnlyA11YEnabled",
                "RecentFinds",
                ImmutableList.of(Feature.RecentFinds),
                EventType.View,
                "EmptyStateOnlyA11YEnabled"
        );
    }

    /**
     * Order matters: the spinner is removed and the other messages hidden before the empty state
     * is shown. The metric is recorded immediately, even if the posted action is later dropped.
     */
    public final void showEmptyState() {
        postRunnableOnMainThread(() -> {
            removeLoadingSpinnerCard();
            resetVisibilityStates();
            mEmptyState.setVisibility(View.VISIBLE);
        });

        mEngagementMetricsPublisher.recordEngagementMetric("RecentFinds",
                "RF.EmptyState",
                "RecentFinds",
                ImmutableList.of(Feature.RecentFinds),
                EventType.View,
                "EmptyState"
        );
    }

    public void showErrorMessage() {
        postRunnableOnMainThread(() -> {
            removeLoadingSpinnerCard();
            resetVisibilityStates();
            TextView messageText = (TextView) mMessage.findViewById(R.id.message_text);
            messageText.setText(getResources().getString(R.string.lodestar_general_error));
            mMessage.setVisibility(View.VISIBLE);
        });
    }

    /**
     * The spinner is appended to the end of the card stack, which is the only place
     * removeLoadingSpinnerCard looks. The flag is set only when the main thread runs this.
     */
    public void showLoadingSpinner() {
        postRunnableOnMainThread(() -> {
            mIsLoading = true;
            mInAppScrollableViewAdapter.addCardStack(ImmutableList.of(mInAppListCardFactory.buildLoadingCard()));
        });
    }

    public void showNoNetworkMessage() {
        postRunnableOnMainThread(() -> {
            removeLoadingSpinnerCard();
            resetVisibilityStates();
            TextView messageText = (TextView) mMessage.findViewById(R.id.message_text);
            messageText.setText(getResources().getString(R.string.lodestar_connectivity_error));
            mMessage.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Both posts go to the same main-thread handler, so they run in order: the spinner is removed
     * before the new cards are appended. Grouping runs on the calling thread. An empty first load
     * (flag false) shows the empty state. An empty later page while cards remain does nothing.
     */
    public void showProductResults(final List<ProductResult> productResults) {
        postRunnableOnMainThread(() -> {
            removeLoadingSpinnerCard();
            resetVisibilityStates();
        });

        if (!productResults.isEmpty()) {
            final List<InAppListCard> cards = mProductListDateHeaderGrouper.groupCardDetailsByDate(productResults);
            postRunnableOnMainThread(() -> mInAppScrollableViewAdapter.addCardStack(cards));
            // Set on the calling thread before the posted append runs, so the flag can be true
            // while the adapter is still empty.
            mHasProductsShown = true;
        } else {
            // Either condition is enough. Example: products were shown but all were swiped away,
            // so the stack size is 0 and the empty state is shown.
            if (!mHasProductsShown || mInAppScrollableViewAdapter.getCardStack().size() == 0) {
                showEmptyState();
            }
        }
    }

    @Override
    public void onVerticalScrollEnd(final int scrollPosition) {
        // Nothing to do when vertical scrolling ends.
    }

    /**
     * Each provide call starts a new HandlerThread named FetchHistoryHandlerThread. getLooper
     * waits until that thread has prepared its looper, so the returned looper is ready for a
     * Handler.
     */
    public static class FetchHistoryLooperProvider implements Domain.Provider<Looper> {
        @Override
        public Looper provide() {
            final HandlerThread fetchHistoryHandlerThread = new HandlerThread("FetchHistoryHandlerThread");
            fetchHistoryHandlerThread.start();
            return fetchHistoryHandlerThread.getLooper();
        }
    }
}
