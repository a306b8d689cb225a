/*
 * Turns the outcome of an add-to-wish-list request into user feedback. A failure shows the failure
 * toast and a success shows the success toast, both through the toast holder reached via the
 * presenter's bottom sheet view holder.
 */
package com.amazon.aa.core.comparison.presenter;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.wishlist.client.WishListServiceClient;

/**
 * Response callback after attempting the add to wish list operation from the
 * WishListServiceClient.
 */
public class AddToWishListResponseCallback implements ResponseCallback<WishListServiceClient.ATWLSuccessCode, Throwable> {
    public final XCompBottomSheetPresenter presenter;

    public AddToWishListResponseCallback(XCompBottomSheetPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(Throwable error) {
        presenter.xCompBottomSheetViewHolder.mWishListResultToastHolder.showFailedToAddToWishListToast();
    }

    @Override
    public void onSuccess(WishListServiceClient.ATWLSuccessCode result) {
        // The success code is not inspected, so every success code shows the same toast.
        presenter.xCompBottomSheetViewHolder.mWishListResultToastHolder.showSuccessfullyAddedToWishlistToast();
    }
}
