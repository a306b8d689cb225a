/*
 * Shows the user's browsing and bookmark history as a scrolling list of cards. It offers a switch
 * to show only bookmarks, swipe-to-delete with undo, and loads more when the end of the list is
 * reached. onCreate builds a WebHistoryPresenter and passes this fragment in, and the public view
 * methods (showLoadingSpinner, showResults, showEmptyState, updateHistoryCount,
 * updateBookmarkSwitch) are the updates it can call back on. Those updates go through
 * postRunnableOnMainThread, so they run in posting order on the main looper and are dropped once
 * the fragment is no longer added. A swiped card is written out of the store only when its undo
 * snackbar closes other than through its action. Each view and user action also records an
 * engagement metric.
 */
package com.amazon.aa.webhistory.ui;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.design.widget.SnackbarContentLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.amazon.aa.common.InAppListOnScrollDelegate;
import com.amazon.aa.common.InAppScrollableViewAdapter;
import com.amazon.aa.common.data.InAppListCard;
import com.amazon.aa.common.data.InAppListCardType;
import com.amazon.aa.common.data.factory.InAppListCardFactory;
import com.amazon.aa.common.ui.controllers.InAppCardSwipeController;
import com.amazon.aa.common.ui.controllers.InAppCardSwipeControllerDelegate;
import com.amazon.aa.common.ui.listeners.InAppListOnScrollListener;
import com.amazon.aa.common.ui.views.factory.InAppCardViewHolderFactory;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.common.view.CustomFontTextView;
import com.amazon.aa.core.concepts.time.SystemTimeFetcher;
import com.amazon.aa.core.concepts.time.SystemTimeFetcherProvider;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisherProvider;
import com.amazon.aa.core.match.ui.views.StarRatingRenderer;
import com.amazon.aa.core.webbrowser.WebHistoryItem;
import com.amazon.aa.core.webbrowser.WebHistoryStore;
import com.amazon.aa.core.webbrowser.WebHistoryStoreProvider;
import com.amazon.aa.settings.provider.R;
import com.amazon.aa.webhistory.WebHistoryPresenter;
import com.amazon.aa.webhistory.data.WebHistoryListDateHeaderGrouper;
import com.amazon.aa.webhistory.services.WebHistoryPagingHelper;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

public class WebHistoryFragment
        extends Fragment
        implements InAppCardSwipeControllerDelegate, InAppListOnScrollDelegate {
    /**
     * Metric names passed to recordEngagementMetric. Some are also reused as that call's last
     * argument, while others use a separate string such as ShoppingHistory.Bookmark there.
     */
    private static final String SHOPPING_HISTORY_BOOKMARK_CLICK =
            "ShoppingHistory.Bookmark.Click";
    private static final String SHOPPING_HISTORY_BOOKMARK_DELETE =
            "ShoppingHistory.Bookmark.Delete";
    private static final String SHOPPING_HISTORY_HISTORY_CLICK =
            "ShoppingHistory.History.Click";
    private static final String SHOPPING_HISTORY_HISTORY_DELETE =
            "ShoppingHistory.History.Delete";
    private static final String SHOPPING_HISTORY_INGRESS = "ShoppingHistory.Ingress";
    private static final String SHOPPING_HISTORY_SHOW_ALL = "ShoppingHistory.ShowAll";
    private static final String SHOPPING_HISTORY_SHOW_BOOKMARKED =
            "ShoppingHistory.ShowBookmarked";
    private static final String SHOPPING_HISTORY_SHOW_ONLY_BOOKMARKED =
            "ShoppingHistory.ShowOnlyBookmarked";
    private static final String SHOPPING_HISTORY_SWIPE_DELETE = "ShoppingHistory.SwipeDelete";
    private static final String SHOPPING_HISTORY_REMOVE_ONLY_BOOKMARKED =
            "ShoppingHistory.RemoveOnlyBookmarked";
    private static final String SHOPPING_HISTORY_SCROLL_UP = "ShoppingHistory.ScrollUp";
    private static final String SHOPPING_HISTORY_SCROLL_DOWN = "ShoppingHistory.ScrollDown";
    private static final String SHOPPING_HISTORY_EMPTY_STATE = "ShoppingHistory.EmptyState";

    /**
     * Created in onCreate and kept for the fragment's lifetime; onCreateView attaches it to each
     * new RecyclerView, and the posted tasks add cards to and trim its card stack.
     */
    public InAppScrollableViewAdapter mInAppScrollableViewAdapter;
    public RecyclerView mCardsView;

    public CustomFontTextView mHistoryCounts;
    public Switch mBookmarkSwitch;
    public ViewGroup mMessage;

    /**
     * Main-looper handler from the component factory; postRunnableOnMainThread sends every posted
     * view change in this class through it.
     */
    public Handler mMainThreadHandler;
    public WebHistoryPresenter mWebHistoryPresenter;
    public InAppListCardFactory mInAppListCardFactory;
    public InAppListOnScrollListener mOnScrollListener;

    /**
     * Set true inside the posted showLoadingSpinner task and false whenever
     * removeLoadingSpinnerCard runs; read through isLoading.
     */
    public boolean mIsLoading;
    /**
     * Starts true, so onResume skips its refresh until onHiddenChanged(false) has run at least
     * once.
     */
    public boolean mIsHidden = true;
    /**
     * The undo snackbar for the latest swipe and its dismissal callback. While the callback is
     * set, that swipe's deletion has not yet been written to the store.
     */
    public Snackbar mSnackbar;
    public Snackbar.Callback mSnackbarCallback;

    public EngagementMetricsPublisher mEngagementMetricsPublisher;

    public WebHistoryFragment() {
        mIsLoading = false;
    }

    @Override
    public boolean isLoading() {
        return mIsLoading;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The instance survives activity recreation, so onCreate and the presenter, adapter and
        // handler it builds are set up once, while onCreateView binds each new view hierarchy to
        // them.
        setRetainInstance(true);

        final Domain domain = Domain.sCurrent;
        final Context appContext = getActivity().getApplicationContext();

        // Shared services come from the current Domain via getOrRegister, each with a key and a
        // provider able to build it.
        final WebHistoryFragmentComponentFactory factory = domain.getOrRegister(
                WebHistoryFragmentComponentFactory.class, new WebHistoryFragmentComponentFactoryProvider());
        final EngagementMetricsPublisherProvider engagementMetricsPublisherProvider =
                new EngagementMetricsPublisherProvider(appContext);
        this.mEngagementMetricsPublisher = domain.getOrRegister(
                EngagementMetricsPublisher.class.getName(), engagementMetricsPublisherProvider);

        final WebHistoryStoreProvider provider = new WebHistoryStoreProvider(appContext);
        final WebHistoryStore webHistoryStore = domain.getOrRegister(WebHistoryStore.class.getName(), provider);
        final SystemTimeFetcherProvider systemTimeFetcherProvider = new SystemTimeFetcherProvider();
        final SystemTimeFetcher systemTimeFetcher = domain.getOrRegister(
                SystemTimeFetcher.class.getName(), systemTimeFetcherProvider);
        mMainThreadHandler = factory.createMainThreadHandler();

        mInAppListCardFactory = new InAppListCardFactory();
        final WebHistoryPagingHelper webHistoryPagingHelper
                = new WebHistoryPagingHelper(webHistoryStore, 10);
        final WebHistoryListDateHeaderGrouper webHistoryListDateHeaderGrouper
                = new WebHistoryListDateHeaderGrouper(mInAppListCardFactory, systemTimeFetcher);
        // The presenter is handed this fragment; onResume, onHiddenChanged and cardWasDeleted
        // reach the fragment back through the presenter's webHistoryFragment field.
        mWebHistoryPresenter = new WebHistoryPresenter(
                appContext, WebHistoryFragment.this, webHistoryPagingHelper, webHistoryListDateHeaderGrouper);
        // Starts with an empty list; cards arrive only through the posted addCardStack calls.
        mInAppScrollableViewAdapter = new InAppScrollableViewAdapter(
                new ArrayList<>(),
                new InAppCardViewHolderFactory(appContext, new StarRatingRenderer(appContext))
        );
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.lodestar_web_history_layout, container, false);
        final Context context = this.getActivity().getApplicationContext();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        mHistoryCounts = view.findViewById(R.id.history_item_count);
        mBookmarkSwitch = view.findViewById(R.id.bookmark_filter_switch);
        mCardsView = view.findViewById(R.id.card_stack_view);
        mMessage = view.findViewById(R.id.history_message);

        // Dismissing first writes out any pending swiped deletion before the list is rebuilt. The
        // filter flag is set before the two presenter calls, so both run with the new value.
        mBookmarkSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            dismissSnackbar();
            mWebHistoryPresenter.mBookmarkEnable = isChecked;
            mWebHistoryPresenter.updateHistoryCount();
            mWebHistoryPresenter.resetAndShowResults();
            if (isChecked) {
                mEngagementMetricsPublisher.recordEngagementMetric("Alfred", SHOPPING_HISTORY_SHOW_ONLY_BOOKMARKED,
                        "Alfred", ImmutableList.of(Feature.AlfredBrowser), EventType.Click, SHOPPING_HISTORY_SHOW_ONLY_BOOKMARKED);
            } else {
                mEngagementMetricsPublisher.recordEngagementMetric("Alfred", SHOPPING_HISTORY_REMOVE_ONLY_BOOKMARKED,
                        "Alfred", ImmutableList.of(Feature.AlfredBrowser), EventType.Click, SHOPPING_HISTORY_REMOVE_ONLY_BOOKMARKED);
            }
        });

        mCardsView.setLayoutManager(layoutManager);
        mCardsView.setAdapter(mInAppScrollableViewAdapter);
        // This fragment is the InAppListOnScrollDelegate here, the interface under which it
        // implements onEndReached, isLoading and onVerticalScrollEnd.
        mOnScrollListener = new InAppListOnScrollListener(layoutManager, this);
        mCardsView.addOnScrollListener(mOnScrollListener);
        // The controller gets this fragment as its InAppCardSwipeControllerDelegate, whose
        // cardWasDeleted handles a swiped card.
        new InAppCardSwipeController(this, mInAppScrollableViewAdapter, mCardsView);
        // Card clicks are routed to onWebHistoryCardClicked.
        mInAppScrollableViewAdapter.setOnItemClickListener(this::onWebHistoryCardClicked);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This is the same refresh that onHiddenChanged(false) runs: reload the list and the
        // count, then sync the switch with the presenter's bookmark flag.
        if (!mIsHidden) {
            mWebHistoryPresenter.resetAndShowResults();
            mWebHistoryPresenter.updateHistoryCount();
            mWebHistoryPresenter.webHistoryFragment.updateBookmarkSwitch(mWebHistoryPresenter.mBookmarkEnable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // A pending swiped deletion is committed here, so it is written to the store before the
        // fragment pauses.
        dismissSnackbar();
    }

    @Override
    public void onEndReached() {
        // Asks the presenter for the next results once the scroll listener reports the end of the
        // list.
        mWebHistoryPresenter.loadAndShowNextResults();
    }

    @Override
    public void cardWasDeleted(
            final Pair<InAppListCard, Integer> deletedItem,
            final Optional<Pair<InAppListCard, Integer>> modifiedItem,
            final int cardStack) {
        // If it's the final history item or modified cards only have a loading spinner left
        if (cardStack <= 1) {
            // Show empty card, because the deleted item was the last one in the cardStack
            showEmptyState();
        }
        // Any earlier pending deletion is committed first, because only one snackbar and one
        // callback are tracked at a time.
        dismissSnackbar();
        mSnackbar = Snackbar.make(
                getActivity().findViewById(android.R.id.content),
                getString(R.string.lodestar_web_history_delete_message), Snackbar.LENGTH_LONG);
        // Undo puts the cards back through the adapter and hides the empty message that may have
        // been shown for the last card. Clearing both fields keeps dismissSnackbar from acting on
        // this snackbar. The snackbar then closes with DISMISS_EVENT_ACTION, which the callback
        // below ignores.
        mSnackbar.setAction(getString(R.string.lodestar_history_undo_delete_text), (View v) -> {
            mInAppScrollableViewAdapter.onUndoSwipe(deletedItem, modifiedItem);
            postRunnableOnMainThread(this::resetVisibilityStates);
            mSnackbar = null;
            mSnackbarCallback = null;
            // Asks the presenter to refresh the count that was lowered optimistically at the end
            // of this method.
            mWebHistoryPresenter.updateHistoryCount();
        });
        // The action text colour is set by reaching into the snackbar layout: its first child is
        // cast to SnackbarContentLayout to get the action view.
        final int snackBarActionColor = ContextCompat.getColor(
                getActivity(), R.color.history_undo_text_color);
        ((SnackbarContentLayout) ((Snackbar.SnackbarLayout) mSnackbar.getView()).getChildAt(0))
                .getActionView().setTextColor(snackBarActionColor);
        mSnackbarCallback = new Snackbar.Callback() {
            @Override
            public void onDismissed(final Snackbar snackbar, final int event) {
                // Cards whose history item is null are never deleted from the store.
                final WebHistoryItem deletedHistoryItem = deletedItem.first.mWebHistoryItem;
                // Skip the deletion when the snackbar was dismissed by its undo action
                if (event != DISMISS_EVENT_ACTION && deletedHistoryItem != null) {
                    mSnackbarCallback = null;
                    // The store is written only at this point. A timeout, a swipe-away, or the
                    // manual call made by dismissSnackbar all reach this branch.
                    mWebHistoryPresenter.webHistoryPagingHelper.deleteFromHistory(deletedHistoryItem);
                    mWebHistoryPresenter.updateHistoryCount();
                    mEngagementMetricsPublisher.recordEngagementMetric(
                            "Alfred", SHOPPING_HISTORY_SWIPE_DELETE, "Alfred", ImmutableList.of(Feature.AlfredBrowser),
                            EventType.SwipeDelete, "ShoppingHistory");
                    // One general swipe-delete metric is recorded, plus one for either a bookmark
                    // or a plain history item.
                    if (deletedHistoryItem.isBookmark) {
                        mEngagementMetricsPublisher.recordEngagementMetric(
                                "Alfred", SHOPPING_HISTORY_BOOKMARK_DELETE, "Alfred", ImmutableList.of(Feature.AlfredBrowser),
                                EventType.SwipeDelete, "ShoppingHistory.Bookmark");
                    } else {
                        mEngagementMetricsPublisher.recordEngagementMetric(
                                "Alfred", SHOPPING_HISTORY_HISTORY_DELETE, "Alfred", ImmutableList.of(Feature.AlfredBrowser),
                                EventType.SwipeDelete, "ShoppingHistory.History");
                    }
                }
            }
        };
        // The callback is registered on the snackbar and also kept in mSnackbarCallback, so
        // dismissSnackbar can call it directly.
        mSnackbar.addCallback(mSnackbarCallback);
        mSnackbar.show();
        // Decrement history count here for optimistic UI
        final int itemCurrentCount = mWebHistoryPresenter.getItemCurrentCount();
        mWebHistoryPresenter.webHistoryFragment.updateHistoryCount(itemCurrentCount - 1);
    }

    /**
     * Clear the card stack and reset the view state
     */
    public void clear() {
        // All steps run as one posted task, in this order. Any pending deletion is committed
        // before the adapter is emptied and the scroll listener's state is reset.
        postRunnableOnMainThread(() -> {
            dismissSnackbar();
            mInAppScrollableViewAdapter.clearAdapter();
            mOnScrollListener.resetState();
            resetVisibilityStates();
            removeLoadingSpinnerCard();
        });
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        // Hiding clears the list. Showing reloads it with the same sequence as onResume.
        mIsHidden = hidden;
        if (mIsHidden) {
            clear();
        }

        if (!mIsHidden) {
            mWebHistoryPresenter.resetAndShowResults();
            mWebHistoryPresenter.updateHistoryCount();
            mWebHistoryPresenter.webHistoryFragment.updateBookmarkSwitch(mWebHistoryPresenter.mBookmarkEnable);
        }
    }

    /**
     * Updates history counts on web history fragment
     *
     * @param historyCount item count to display
     */
    public void updateHistoryCount(final Integer historyCount) {
        // historyCount is unboxed for the comparison. For example, 1 picks the singular format,
        // while 0 or 5 pick the plural one.
        postRunnableOnMainThread(() -> {
            // Render item count in singular
            if (historyCount == 1) {
                mHistoryCounts.setText(String.format(
                        getActivity().getString(R.string.lodestar_web_history_item_format_text),
                        historyCount.toString()));
            } else {
                // Render item count in plural
                mHistoryCounts.setText(String.format(
                        getActivity().getString(R.string.lodestar_web_history_items_format_text),
                        historyCount.toString()));
            }
        });
    }

    /**
     * Updates bookmark enable switch on web history fragment
     *
     * @param isBookmarkEnable determines the checked state of the switch
     */
    public void updateBookmarkSwitch(final boolean isBookmarkEnable) {
        // Posted like the other view updates, so it runs on the main thread and only while the
        // fragment is added.
        postRunnableOnMainThread(() -> mBookmarkSwitch.setChecked(isBookmarkEnable));
    }

    /**
     * Show  placeholder card stack with just a loading spinner
     */
    public void showLoadingSpinner() {
        // The spinner is added as a card stack holding a single loading card;
        // removeLoadingSpinnerCard drops it later while it is still the last card.
        postRunnableOnMainThread(() -> {
            mIsLoading = true;
            mInAppScrollableViewAdapter.addCardStack(
                    ImmutableList.of(mInAppListCardFactory.buildLoadingCard()));
        });
    }

    /**
     * Show the web history results as In App cardStacks
     *
     * @param inAppListCards list of cards to show.
     * @param isPaging       whether the results come from paging
     */
    public void showResults(final List<InAppListCard> inAppListCards, final boolean isPaging) {
        // Hide the empty state and the loading spinner
        postRunnableOnMainThread(() -> {
            resetVisibilityStates();
            removeLoadingSpinnerCard();
        });
        // If there are cards to show
        if (!inAppListCards.isEmpty()) {
            // This is posted after the cleanup task above, so the new cards are appended only
            // after the spinner has been removed.
            postRunnableOnMainThread(() -> mInAppScrollableViewAdapter.addCardStack(inAppListCards));
            // The view metric is recorded for a first load only, not for later pages; the switch
            // state decides which of the two is sent.
            if (!isPaging) {
                if (mBookmarkSwitch.isChecked()) {
                    mEngagementMetricsPublisher.recordEngagementMetric(
                            "Alfred", SHOPPING_HISTORY_SHOW_BOOKMARKED, "Alfred", ImmutableList.of(Feature.AlfredBrowser),
                            EventType.View, SHOPPING_HISTORY_SHOW_BOOKMARKED);
                } else {
                    mEngagementMetricsPublisher.recordEngagementMetric(
                            "Alfred", SHOPPING_HISTORY_SHOW_ALL, "Alfred", ImmutableList.of(Feature.AlfredBrowser),
                            EventType.View, SHOPPING_HISTORY_SHOW_ALL);
                }
            }
            // A non-empty result never reaches the empty-state check below.
            return;
        }

        // This check is posted after the spinner removal, so a lone spinner card does not count
        // as content here.
        postRunnableOnMainThread(() -> {
            if (mInAppScrollableViewAdapter.getCardStack().size() == 0) {
                showEmptyState();
            }
        });
    }

    /**
     * Show  empty card in the webhistory fragment
     */
    public void showEmptyState() {
        // Each call records an empty-state view metric, including calls from cardWasDeleted and
        // showResults.
        postRunnableOnMainThread(() -> {
            resetVisibilityStates();
            removeLoadingSpinnerCard();
            mMessage.setVisibility(View.VISIBLE);
            mEngagementMetricsPublisher.recordEngagementMetric(
                    "Alfred", SHOPPING_HISTORY_EMPTY_STATE, "Alfred", ImmutableList.of(Feature.AlfredBrowser),
                    EventType.View, SHOPPING_HISTORY_EMPTY_STATE);
        });
    }

    @Override
    public void onVerticalScrollEnd(final int dy) {
        // A positive dy counts as scrolling down and a negative one as scrolling up; zero records
        // nothing.
        if (dy > 0) {
            mEngagementMetricsPublisher.recordEngagementMetric(
                    "Alfred", SHOPPING_HISTORY_SCROLL_DOWN, "Alfred", ImmutableList.of(Feature.AlfredBrowser),
                    EventType.Scroll, "ShoppingHistory.Down");
        } else if (dy < 0) {
            mEngagementMetricsPublisher.recordEngagementMetric(
                    "Alfred", SHOPPING_HISTORY_SCROLL_UP, "Alfred", ImmutableList.of(Feature.AlfredBrowser),
                    EventType.Scroll, "ShoppingHistory.Up");
        }
    }

    /**
     * Click handler for every card; a card with no history item is ignored.
     */
    public final void onWebHistoryCardClicked(final View view, final InAppListCard card) {
        final WebHistoryItem itemToOpen = card.mWebHistoryItem;
        if (itemToOpen != null) {
            // Opening an item goes through the presenter. It records one ingress metric, plus one
            // for either a bookmark or a history item.
            mWebHistoryPresenter.viewOnHistoryClicked(itemToOpen);
            mEngagementMetricsPublisher.recordEngagementMetric(
                    "Alfred", SHOPPING_HISTORY_INGRESS, "Alfred", ImmutableList.of(Feature.AlfredBrowser),
                    EventType.Click, SHOPPING_HISTORY_INGRESS);
            if (itemToOpen.isBookmark) {
                mEngagementMetricsPublisher.recordEngagementMetric(
                        "Alfred", SHOPPING_HISTORY_BOOKMARK_CLICK, "Alfred", ImmutableList.of(Feature.AlfredBrowser),
                        EventType.Click, "ShoppingHistory.Bookmark");
            } else {
                mEngagementMetricsPublisher.recordEngagementMetric(
                        "Alfred", SHOPPING_HISTORY_HISTORY_CLICK, "Alfred", ImmutableList.of(Feature.AlfredBrowser),
                        EventType.Click, "ShoppingHistory.History");
            }
        }
    }

    public final void dismissSnackbar() {
        // Gracefully exit snackbar so callback gets called and item gets removed from database
        if (mSnackbar != null && mSnackbar.isShown()) {
            if (mSnackbarCallback != null) {
                mSnackbar.removeCallback(mSnackbarCallback);
                mSnackbarCallback.onDismissed(mSnackbar, Snackbar.Callback.DISMISS_EVENT_MANUAL);
            }
            mSnackbar.dismiss();
            mSnackbar = null;
        }
    }

    public final void postRunnableOnMainThread(final Runnable task) {
        // Tasks run in posting order on the main looper. The isAdded check drops any task that
        // runs after the fragment is detached, since these tasks use views and getActivity.
        mMainThreadHandler.post(() -> {
            if (isAdded()) {
                task.run();
            }
        });
    }

    /**
     * Hides the empty-state message; this is the only visibility it resets.
     */
    public final void resetVisibilityStates() {
        mMessage.setVisibility(View.GONE);
    }

    public final void removeLoadingSpinnerCard() {
        // Cleared even when no spinner card is found.
        mIsLoading = false;
        final List<InAppListCard> adapterCards = mInAppScrollableViewAdapter.getCardStack();

        // Only a spinner in the last position is removed. For example, [card, card, spinner] loses
        // its last entry, while [card, card] is left untouched.
        if (!adapterCards.isEmpty()) {
            final InAppListCardType cardType = adapterCards.get(adapterCards.size() - 1).mInAppListCardType;
            if (cardType == InAppListCardType.LOADING_SPINNER) {
                try {
                    mInAppScrollableViewAdapter.removeLastCard();
                } catch (final IndexOutOfBoundsException e) {
                    final String errorMessage = e.getMessage();
                    Log.e(WebHistoryFragment.class, "Failed to remove the last" +
                            " card inside card stacks", errorMessage);
                }
            }
        }
    }
}
