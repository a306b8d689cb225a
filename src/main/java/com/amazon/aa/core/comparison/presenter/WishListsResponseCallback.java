/*
 * Routes the result of a wish list fetch. On success the entries replace the contents of the wish
 * list view holder inside the presenter's bottom sheet view holder; on failure the error is only
 * logged.
 */
package com.amazon.aa.core.comparison.presenter;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.wishlist.WishList;

import java.util.List;

/**
 * Response callback after fetching wish lists from the WishListServiceClient.
 */
public class WishListsResponseCallback implements ResponseCallback<List<WishList>, Throwable> {
    public final XCompBottomSheetPresenter presenter;

    public WishListsResponseCallback(XCompBottomSheetPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(Throwable error) {
        // Logged under the presenter's class tag, and no view is changed.
        Log.e(XCompBottomSheetPresenter.class, error.toString());
    }

    @Override
    public void onSuccess(List<WishList> wishListEntries) {
        presenter.xCompBottomSheetViewHolder.mWishListViewHolder.updateContents(wishListEntries);
    }
}
