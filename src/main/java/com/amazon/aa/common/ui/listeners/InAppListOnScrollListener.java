/*
 * Watches a RecyclerView's scrolling to ask the delegate for the next page once the last item is
 * visible, and to report the scroll delta when scrolling stops. onScrolled stores the latest dy,
 * which onScrollStateChanged reads on idle. mPreviousTotalItemCount allows one end-of-list request
 * per item count, and resetState clears it.
 */
package com.amazon.aa.common.ui.listeners;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.amazon.aa.common.InAppListOnScrollDelegate;

import lombok.NonNull;

public class InAppListOnScrollListener extends RecyclerView.OnScrollListener {

    public final LinearLayoutManager linearLayoutManager;
    public final InAppListOnScrollDelegate inAppListOnScrollDelegate;

    public int mVerticalScrollAmount = 0;
    public int mCurrentPage = 0;
    public int mPreviousTotalItemCount = 0;

    public InAppListOnScrollListener(@NonNull final LinearLayoutManager linearLayoutManager,
                              @NonNull final InAppListOnScrollDelegate inAppListOnScrollDelegate) {
        this.linearLayoutManager = linearLayoutManager;
        this.inAppListOnScrollDelegate = inAppListOnScrollDelegate;
    }

    @Override public void onScrollStateChanged(final RecyclerView rv, final int newState) {
        // Notify our delegate how much we scrolled when the scrolling stops
        if (RecyclerView.SCROLL_STATE_IDLE == newState && mVerticalScrollAmount != 0) {
            // The value reported is the dy of the most recent onScrolled call, because each call
            // overwrites it rather than adding to it.
            inAppListOnScrollDelegate.onVerticalScrollEnd(mVerticalScrollAmount);
        }
    }

    @Override public void onScrolled(final RecyclerView view, final int dx, final int dy) {
        final int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        final int totalItemCount = linearLayoutManager.getItemCount();
        final boolean isLoading = inAppListOnScrollDelegate.isLoading();
        mVerticalScrollAmount = dy;

        // Don't ask for more items while data is still loading
        if (isLoading) {
            return;
        }

        // With 10 items at positions 0 to 9, a last visible position of 9 gives 9 + 1 >= 10, so
        // the end is reached.
        if ((lastVisibleItemPosition + 1) >= totalItemCount) {
            // But it's the same totalItemCount as before, so don't do anything
            if (totalItemCount == mPreviousTotalItemCount) {
                return;
            }

            mCurrentPage++;
            mPreviousTotalItemCount = totalItemCount;

            if (mCurrentPage != 0) {
                inAppListOnScrollDelegate.onEndReached();
            }
        }
    }

    /**
     * Clearing the stored count lets the next end-of-list scroll fire even when the item count
     * equals one already seen.
     */
    public void resetState() {
        mCurrentPage = 0;
        mPreviousTotalItemCount = 0;
    }
}
