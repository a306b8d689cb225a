package com.amazon.aa.core.wishlist.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.aa.core.R;
import com.amazon.aa.core.wishlist.WishList;

import java.util.List;

/**
 * WishListViewHolder holds the view that lists the available wish lists.
 */
public class WishListViewHolder {

    public final LayoutInflater mLayoutInflater;
    public final View mWishListsView;
    public final LinearLayout mListsLayout;

    /**
     * Delegate that is notified when a wish list is clicked.
     */
    public WishListViewDelegate mWishListViewDelegate;

    /**
     * Constructor for wish list view holder. The wish list can be changed through
     * {@link #updateContents(List)}
     *
     * @param layoutContainer The container to inflate the wish list view into
     * @param layoutInflater The layoutInflater to inflate the wish list view with
     */
    public WishListViewHolder(final ViewGroup layoutContainer, final LayoutInflater layoutInflater) {
        if (layoutInflater == null) {
            throw new NullPointerException();
        }

        // The inflater is stored before the container is checked, but a null container still
        // throws before any view is inflated.
        mLayoutInflater = layoutInflater;
        if (layoutContainer == null) {
            throw new NullPointerException();
        }
        // attachToRoot is false: the container supplies layout params only, and the caller must
        // add mWishListsView to a parent itself.
        mWishListsView = mLayoutInflater.inflate(R.layout.lodestar_wish_lists_view, layoutContainer, false);
        mListsLayout = mWishListsView.findViewById(R.id.wishListsItemsView);
    }

    /**
     * Updates the wish list view to display a list of {@link WishList}
     *
     * @param list The list to update the view with
     */
    public void updateContents(final List<WishList> list) {
        if (list == null) {
            throw new NullPointerException();
        }
        // Rows are cleared first so repeated updates replace the list rather than append to it; an
        // empty list leaves the view with no rows.
        mListsLayout.removeAllViews();
        for(final WishList wishList : list) {
            // Each row is inflated against mListsLayout for its layout params, but is attached
            // only by the addView call below.
            final View wishListItemView = mLayoutInflater.inflate(R.layout.lodestar_wish_lists_item_view, mListsLayout, false);
            final TextView wishListItemTitleView = wishListItemView.findViewById(R.id.wishListsItemTitleTextView);
            wishListItemTitleView.setText(wishList.mName);
            // The delegate is read at click time, not when the row is built, so a delegate set or
            // changed after updateContents still receives clicks.
            wishListItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no delegate set, clicks on a row are ignored.
                    if (mWishListViewDelegate != null) {
                        mWishListViewDelegate.addToWishList(wishList);
                    }
                }
            });
            mListsLayout.addView(wishListItemView);
        }
        mListsLayout.requestLayout();
    }

}
