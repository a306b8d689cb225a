package com.amazon.aa.core.wishlist.ui;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import com.amazon.aa.core.R;


/**
 * WishListResultToastHolder is responsible of showing toast messages for successfully or failing added to a wish list.
 */
public class WishListResultToastHolder {

    public final Context mAppContext;

    /**
     * Constructor for wish list toast holder. This will not have a layout but instead
     * just shows a toast upon adding a new item
     *
     * @param context The context to show a wish list with
     */
    public WishListResultToastHolder(final Context context) {
        if (context == null) {
            throw new NullPointerException();
        }
        // Only the application context is kept, so a short-lived context passed in is not held by
        // this object.
        mAppContext = context.getApplicationContext();
    }

    /**
     * Shows a toast that the item could not be saved to the wish list.
     */
    public void showFailedToAddToWishListToast() {
        // The string is resolved before posting so the posted runnable only builds and shows the
        // toast.
        final String toastString = mAppContext.getResources().getString(R.string.wishlist_item_not_added);
        // A toast must be shown from the main looper, so the work is posted there; this lets the
        // method be called from any thread, including service callbacks.
        Handler handler = new Handler(mAppContext.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(mAppContext, toastString, Toast.LENGTH_LONG);
                // The toast sits at the top, pushed down by the wish_list_toast_top_offset
                // dimension in pixels.
                toast.setGravity(Gravity.TOP, 0, mAppContext.getResources().getDimensionPixelSize(R.dimen.wish_list_toast_top_offset));
                toast.show();
            }
        });
    }

    /**
     * Shows a toast that the item was saved to the wish list.
     */
    public void showSuccessfullyAddedToWishlistToast() {
        final String toastString = mAppContext.getResources().getString(R.string.wishlist_item_added);
        Handler handler = new Handler(mAppContext.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(mAppContext, toastString, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, mAppContext.getResources().getDimensionPixelSize(R.dimen.wish_list_toast_top_offset));
                toast.show();
            }
        });
    }
}
