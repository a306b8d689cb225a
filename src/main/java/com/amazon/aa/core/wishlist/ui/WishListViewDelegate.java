package com.amazon.aa.core.wishlist.ui;

import com.amazon.aa.core.wishlist.WishList;

/**
 * The wish list view's delegate, which is interested in when it's asked to add to wishlist.
 */
public interface WishListViewDelegate {

    /**
     * Adds the contents to the wish list.
     *
     * @param listToAddTo The wish list to add to
     */
    void addToWishList(final WishList listToAddTo);
}
