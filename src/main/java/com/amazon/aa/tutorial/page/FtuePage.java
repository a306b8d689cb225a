package com.amazon.aa.tutorial.page;

import android.view.View;

import com.amazon.aa.tutorial.FtueActivity;

/**
 * Base of a tutorial page: supplies a layout id and configures the inflated view in setupPage.
 */
public abstract class FtuePage {

    /** An enumerator that determines which type of FtuePage is being viewed. */
    public enum FtuePageType {
        WELCOME,
        FAB_INTRO,
        VISUAL_SEARCH,
        MATCH_HISTORY;
    }

    /** The FtuePage can interact with this pageView in implementation-specific ways. */
    public View mFtuePageView;

    /**
     * A reference to the FtueActivity hosting this page.
     */
    public FtueActivity mFtueActivity;

    /**
     * Implementation-specific configuration of the page elements goes here.
     * examples: engaging onClickListeners for interactive page components
     *           controlling visibility of components as animations
     */
    public void setupPage(final View pageView, final FtueActivity ftueActivity) {
        // Subclasses that override setupPage must store both references themselves, as the welcome
        // page does.
        mFtuePageView = pageView;
        mFtueActivity = ftueActivity;
    }

    /** The FtuePage layout resource should be found at this defined resource ID. */
    public abstract int getLayoutResource();
}
