package com.amazon.aa.core.visualsearch.ui.cards;

import android.view.View;

/**
 * Card interface
 */

public interface Card {
    /**
     * Function to return the group of views
     *
     * @return view
     */
    View returnGeneratedView();
}
