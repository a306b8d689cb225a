package com.amazon.aa.history.ui.listeners;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.amazon.aa.history.HistoryPresenter;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.internal.core.util.Preconditions;

/**
 * Controller for history item scrolling that keeps track of the adapter position and upon reaching the list end,
 * starts loading the next page of items.
 */
public class HistoryViewOnScrollListener extends RecyclerView.OnScrollListener {
    private int currentPage = 1;
    private int previousTotalItemCount = 0;
    /**
     * Starts true so the first page, which the presenter loads on its own, is not requested again.
     */
    private boolean isLoading = true;
    private int visibleThreshold = 1;
    private LinearLayoutManager mLayoutManager;
    private HistoryPresenter mHistoryPresenter;

    /**
     * Constructor for creating the HistoryViewOnScrollListener
     *
     * @param layoutManager history view layout manager
     * @param historyPresenter history presenter
     */
    public HistoryViewOnScrollListener(final LinearLayoutManager layoutManager,
            final HistoryPresenter historyPresenter) {
        mLayoutManager = Preconditions.checkNotNull(layoutManager);
        mHistoryPresenter = Preconditions.checkNotNull(historyPresenter);
    }

    /**
     * Tracks the scroll position and when we hit "close to the end" of the list, notifies the presenter that more
     * results are needed.
     * @param recyclerView
     * @param dx horizontal scroll change
     * @param dy vertical scroll change
     */
    @Override
    public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
        final int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
        final int totalItemCount = mLayoutManager.getItemCount();

        if (isLoading) {
            // A load counts as finished only when the count grows by more than one. That way a
            // single added or removed row, such as a loading card, does not end the wait.
            if (totalItemCount > (previousTotalItemCount + 1)) {
                isLoading = false;
                previousTotalItemCount = totalItemCount;
            }
        }
        // With a threshold of 1, loading triggers once the last item is visible. For example,
        // lastVisible 9 + 1 >= 10 items.
        if (!isLoading && (lastVisibleItem + visibleThreshold) >= totalItemCount) {
            currentPage++;
            isLoading = true;
            onLoadMore(currentPage);
        }
    }

    /**
     * Resets the current state upon receiving a refresh message
     */
    public void resetState() {
        currentPage = 1;
        previousTotalItemCount = 0;
        isLoading = true;
    }

    private void onLoadMore(final int current_page) {
        // Page 1 is the initial load already under way, so only later pages are requested from the
        // presenter.
        if (current_page != 1) {
            mHistoryPresenter.viewOnNewPage();
        }

    }
}
