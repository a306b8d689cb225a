/*
 * Declares what a share screen implementation must offer: toggling a loading indicator, rendering
 * visual-search results, comparison results or wish lists, dismissing itself, and recording result
 * and share-type metrics.
 */
package com.amazon.aa.share;

import com.amazon.aa.core.comparison.model.XCompResult;
import com.amazon.aa.core.visualsearch.concepts.result.Result;
import com.amazon.aa.core.wishlist.WishList;

import java.util.List;

public interface ShareView {
    /**
     * Values naming what a bottom sheet can be showing; nothing in this interface reads them.
     */
    enum BottomSheetContent {
        HIDDEN,
        LOADING,
        RESULT,
        WISH_LIST;
    }

    interface Delegate {
    }

    void showLoading(boolean shouldShow);

    void showResults(List<Result> results, boolean isShoppable);

    void showXCompResults(XCompResult xCompResult);

    void showWishLists(List<WishList> wishList, boolean isImage);

    void dismissForSelectedWishList(boolean isLoadingIndicatorShown);

    void recordSearchResultMetrics(boolean isResultPresent);

    void recordShareTypeMetrics(boolean isImage);

    void dismiss();
}
