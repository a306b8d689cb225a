package com.amazon.aa.common.ui.listeners;

import android.view.View;

/**
 * Type safe click listener for views of in app list cards.
 */
public interface InAppListCardViewOnClickListener<T> {

    /**
     * Handles clicking on a generic inAppListCard view.
     *
     * @param view The view that was clicked.
     * @param inAppListCard The card that had the view clicked.
     */
    public void onCardViewClicked(final View view, final T inAppListCard);
}
