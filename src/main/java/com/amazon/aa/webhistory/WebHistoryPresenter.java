/*
 * Drives the web history screen by pulling pages of items from WebHistoryPagingHelper, grouping
 * them into date-headed cards through WebHistoryListDateHeaderGrouper, and pushing the result to
 * WebHistoryFragment. mBookmarkEnable chooses whether paging and counting consider every item or
 * only bookmarked ones. mHasHistoryShown records whether any page has been shown since the last
 * reset, and this decides between the empty state and appending results. resetAndShowResults
 * clears the fragment, paging cursor and grouper before loading the first page again. Clicking an
 * item opens its URL through a browser intent.
 */
package com.amazon.aa.webhistory;

import android.content.Context;
import android.content.Intent;

import com.amazon.aa.core.webbrowser.WebHistoryItem;
import com.amazon.aa.webhistory.data.WebHistoryListDateHeaderGrouper;
import com.amazon.aa.webhistory.services.WebHistoryBookmarkPredicate;
import com.amazon.aa.webhistory.services.WebHistoryPagingHelper;
import com.amazon.aa.webhistory.ui.WebHistoryFragment;
import com.google.common.collect.Collections2;

import java.util.List;

public class WebHistoryPresenter {
    public final WebHistoryListDateHeaderGrouper mWebHistoryListDateHeaderGrouper;

    public final Context context;
    public final WebHistoryFragment webHistoryFragment;
    public final WebHistoryPagingHelper webHistoryPagingHelper;

    /**
     * Checked on every page load and count, so changing it without a reset mixes filtered and
     * unfiltered pages under the same cursor.
     */
    public boolean mBookmarkEnable = false;

    /**
     * False until a page has been shown after construction or reset; it lets an empty first page
     * show the empty state, while an empty later page is still passed to showResults.
     */
    public boolean mHasHistoryShown = false;

    public WebHistoryPresenter(Context context, WebHistoryFragment webHistoryFragment, final WebHistoryPagingHelper webHistoryPagingHelper, final WebHistoryListDateHeaderGrouper webhistoryListHeaderGrouper) {
        if (context == null) {
            throw new NullPointerException("context is marked non-null but is null");
        } else if (webHistoryFragment == null) {
            throw new NullPointerException("webHistoryFragment is marked non-null but is null");
        } else if (webHistoryPagingHelper == null) {
            throw new NullPointerException("webHistoryPagingHelper is marked non-null but is null");
        } else if (webhistoryListHeaderGrouper == null) {
            throw new NullPointerException("mWebHistoryListDateHeaderGrouper is marked non-null but is null");
        } else {
            this.context = context;
            this.webHistoryFragment = webHistoryFragment;
            this.webHistoryPagingHelper = webHistoryPagingHelper;
            this.mWebHistoryListDateHeaderGrouper = webhistoryListHeaderGrouper;
        }
    }

    /**
     * Counts the helper's whole loaded list, not just the pages shown so far; in bookmark mode
     * only items whose isBookmark is true are counted.
     */
    public final int getItemCurrentCount() {
        int size;
        if (mBookmarkEnable) {
            size = Collections2.filter(webHistoryPagingHelper.mWebHistoryItemList, new WebHistoryBookmarkPredicate(webHistoryPagingHelper)).size();
        } else {
            size = webHistoryPagingHelper.mWebHistoryItemList.size();
        }
        return size;
    }

    public final void loadAndShowNextResults() {
        webHistoryFragment.showLoadingSpinner();
        List fetchedCards;
        if (mBookmarkEnable) {
            fetchedCards = webHistoryPagingHelper.getNextPageBookmarkItems();
        } else {
            fetchedCards = webHistoryPagingHelper.getNextPageItems();
        }
        // The empty state appears only when nothing has been shown yet; an empty page after
        // earlier results falls through and grouped empty output is sent to the fragment instead.
        if (fetchedCards.isEmpty() && !mHasHistoryShown) {
            webHistoryFragment.showEmptyState();
            return;
        }
        // The flag is passed before it is set, so the first page arrives with false and every
        // later page with true.
        webHistoryFragment.showResults(mWebHistoryListDateHeaderGrouper.groupCardDetailsByDate(fetchedCards), mHasHistoryShown);
        mHasHistoryShown = true;
    }

    /**
     * The flag must be cleared before loadAndShowNextResults so an empty reloaded list can reach
     * the empty state; the helper reset also re-reads the store.
     */
    public final void resetAndShowResults() {
        mHasHistoryShown = false;
        webHistoryFragment.clear();
        webHistoryPagingHelper.resetState();
        mWebHistoryListDateHeaderGrouper.reset();
        loadAndShowNextResults();
    }

    public final void updateHistoryCount() {
        Integer itemCurrentCount = getItemCurrentCount();
        webHistoryFragment.updateHistoryCount(itemCurrentCount);
    }

    public void viewOnHistoryClicked(WebHistoryItem webHistoryItem) {
        Intent intent = new Intent("com.amazon.aa.web_browser.ACTION_WEB_BROWSER");
        intent.putExtra("com.amazon.aa.web_browser.WebBrowserActivity.QUERY", webHistoryItem.url);
        // startActivity needs FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
