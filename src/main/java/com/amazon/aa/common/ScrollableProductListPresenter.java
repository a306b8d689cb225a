package com.amazon.aa.common;

/**
 * Defines possible events from the UI that the Scrollable Product List Presenter should know about
 */

public interface ScrollableProductListPresenter {
    /**
     * Indicates that the end of the recycler view has been reached by the user
     */
    void onEndReached();

    /**
     * Scroll state changed to state
     * @param state new Recycler View scroll state
     */
    void onVerticalScrollEnd(int state);
}
