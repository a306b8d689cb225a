package com.amazon.aa.common.ui.views;

import android.view.View;

/**
 * Interface for an InAppCardViewHolder that has a Swipeable portion to the View
 *
 */
public interface InAppSwipeableCardViewHolder {

    /**
     * Gets the swipeable view of this card view
     * @return view for the swipeable portion of this card
     */
    View getSwipeableView();
}
