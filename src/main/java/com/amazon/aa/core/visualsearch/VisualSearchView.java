package com.amazon.aa.core.visualsearch;

import com.amazon.aa.core.visualsearch.concepts.result.Result;
import com.amazon.aa.core.wishlist.WishList;

import java.util.List;

/**
 * View responsible for rendering the visual search workflow
 */
public interface VisualSearchView {

    /**
     * Show the loading screen
     *
     * @param animateFlag set true to animate
     */
    void showLoading(boolean animateFlag);

    /**
     * Show results of a visual search
     *
     * @param animateFlag appear animation
     * @param results results to show
     */
    void showResults(List<Result> results, boolean animateFlag);

    /**
     * Dismiss the current view
     */
    void dismiss();

    /**
     * Show a picker with wish lists
     *
     * @param animateFlag set true for animated show
     * @param wishLists list of wish lists
     */
    void showWishLists(List<WishList> wishLists, boolean animateFlag);

    /**
     * Dismiss after a wish list was selected
     *
     * @param success the product was added successfully or not
     */
    void dismissForSelectedWishList(boolean success);
}
