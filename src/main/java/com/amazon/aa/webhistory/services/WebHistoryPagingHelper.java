/*
 * Keeps a snapshot of the store's items and a cursor into it, handing out fixed-size pages in
 * order. The snapshot is taken at construction and again by resetState. Every read or change of
 * the cursor or list holds mLock. Each page is returned as an immutable copy.
 */
package com.amazon.aa.webhistory.services;

import com.amazon.aa.core.webbrowser.WebHistoryItem;
import com.amazon.aa.core.webbrowser.WebHistoryStore;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

public class WebHistoryPagingHelper {

    public final WebHistoryStore mWebHistoryStore;
    /**
     * The snapshot is replaced by resetState, so later store changes are not seen until then.
     */
    public List<WebHistoryItem> mWebHistoryItemList;
    /**
     * With a value of zero or below, every page comes back empty because the size check fails at
     * once.
     */
    public final int mMaxEntryPerPage;

    public int mCurrentHistoryPosition = 0;
    public final Object mLock = new Object();

    public WebHistoryPagingHelper(WebHistoryStore webHistoryStore, int maxEntryPerPage) {

        if (webHistoryStore == null) {
            throw new NullPointerException();
        }
        mWebHistoryStore = webHistoryStore;
        mMaxEntryPerPage = maxEntryPerPage;
        mWebHistoryItemList = Lists.newArrayList(mWebHistoryStore.getAll());
    }

    public List<WebHistoryItem> getNextPageItems() {
        final List<WebHistoryItem> nextPageHistoryList = new ArrayList<WebHistoryItem>();
        synchronized (mLock) {
            // With max 10 and 25 items, successive calls return 10, 10, 5 and then empty pages.
            while (mCurrentHistoryPosition < mWebHistoryItemList.size() && nextPageHistoryList.size() < mMaxEntryPerPage) {
                nextPageHistoryList.add(mWebHistoryItemList.get(mCurrentHistoryPosition++));
            }
        }
        return ImmutableList.copyOf(nextPageHistoryList);
    }

    public void resetState() {
        synchronized (mLock) {
            mCurrentHistoryPosition = 0;
            mWebHistoryItemList = Lists.newArrayList(mWebHistoryStore.getAll());
        }
    }

    public List<WebHistoryItem> getNextPageBookmarkItems(){
        final List<WebHistoryItem> nextPageBookmark = new ArrayList<WebHistoryItem>();
        synchronized (mLock){
            // Non-bookmark entries are skipped but still advance the position
            while (mCurrentHistoryPosition < mWebHistoryItemList.size() && nextPageBookmark.size() < mMaxEntryPerPage) {
                WebHistoryItem currentItem = mWebHistoryItemList.get(mCurrentHistoryPosition);
                if(currentItem.isBookmark){
                    nextPageBookmark.add(currentItem);
                }
                mCurrentHistoryPosition ++;
            }
        }
        return ImmutableList.copyOf(nextPageBookmark);
    }

    public void deleteFromHistory(WebHistoryItem webHistoryItem){
        synchronized (mLock){
            mWebHistoryStore.remove(webHistoryItem);
            mWebHistoryItemList.remove(webHistoryItem);
            mCurrentHistoryPosition --;
        }
    }
}
