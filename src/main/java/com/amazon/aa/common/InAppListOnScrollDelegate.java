package com.amazon.aa.common;

/**
 * Delegate of {@link com.amazon.aa.common.ui.listeners.InAppListOnScrollListener}.
 */
public interface InAppListOnScrollDelegate {

    /**
     * @return true while a page is being loaded, so no further page is asked for.
     */
    boolean isLoading();

    /**
     * The last card of the list scrolled into view.
     */
    void onEndReached();

    /**
     * Scrolling stopped.
     *
     * @param dy the vertical amount of the last scroll step
     */
    void onVerticalScrollEnd(int dy);
}
