package com.amazon.aa.share.viewit.ui.cards;

import android.view.View;

/**
 * Same contract as the visual search Card, kept as a separate type in this package.
 */
public interface Card {
    /**
     * Function to return the group of views
     *
     * @return view
     */
    View returnGeneratedView();
}
