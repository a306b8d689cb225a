/*
 * Watches a RecyclerView laid out by a LinearLayoutManager, asks a ScrollableProductListPresenter
 * for more items near the end of the list, and reports the last vertical scroll delta when
 * scrolling stops. onScrolled first clears the loading flag once the item count has grown. It then
 * requests a page only while not loading. resetState restarts this counting for a fresh list.
 */
package com.amazon.aa.common.ui.listeners;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.amazon.aa.common.ScrollableProductListPresenter;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.internal.core.util.Preconditions;

/**
 * Scroll listener that does two things for a {@link ScrollableProductListPresenter}:
 *
 * <ol>
 *     <li>On scrolling down, determines when the end of a list is reached and asks for more
 *     items</li>
 *     <li>When scrolling stops, reports the last vertical scroll amount</li>
 * </ol>
 */
public class ProductListOnScrollListener extends RecyclerView.OnScrollListener {
    /**
     * The number of positions from the end at which the next page is requested.
     */
    private int visibleThreshold = 1;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    private boolean isLoading = true;
    private ScrollableProductListPresenter mCardListPresenter;
    private LinearLayoutManager mLayoutManager;
    private int verticalScrollAmount = 0;

    public ProductListOnScrollListener(LinearLayoutManager layoutManager,
        ScrollableProductListPresenter presenter) {
        mLayoutManager = Preconditions.checkNotNull(layoutManager);
        mCardListPresenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
        int totalItemCount = mLayoutManager.getItemCount();

        // The flag clears only when the count grows by more than one. For example, 10 to 12 clears
        // it and stores 12, while 10 to 11 keeps waiting.
        if (isLoading && totalItemCount > (previousTotalItemCount + 1)) {
            isLoading = false;
            previousTotalItemCount = totalItemCount;
        }

        verticalScrollAmount = dy;

        // With 12 items, last visible position 11 and threshold 1, 11 + 1 >= 12 triggers a
        // request. Setting isLoading then blocks repeat requests until the count grows again.
        if (!isLoading && (lastVisibleItem + visibleThreshold) >= totalItemCount) {
            currentPage++;
            isLoading = true;
            onEndReached(currentPage);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recycler, int newState) {
        // Only a nonzero final dy is passed on, and only once scrolling is idle.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && verticalScrollAmount != 0) {
            mCardListPresenter.onVerticalScrollEnd(verticalScrollAmount);
        }
    }

    /**
     * With the previous count at 0, the next request waits until the list holds at least two
     * items.
     */
    public void resetState() {
        currentPage = 0;
        previousTotalItemCount = 0;
        isLoading = true;
    }

    private void onEndReached(int currentPage) {
        if (currentPage != 0) {
            mCardListPresenter.onEndReached();
        }
    }
}
