package com.amazon.aa.core.match.ui.views.factory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.match.contents.MatchViewContentsBase;
import com.amazon.aa.core.match.contents.ProductMatchViewContents;
import com.amazon.aa.core.match.contents.SearchMatchViewContents;
import com.amazon.aa.core.match.ui.listeners.ClickTarget;
import com.amazon.aa.core.match.ui.views.MatchUIRenderer;
import com.amazon.aa.core.match.ui.views.productmatch.MatchViewWrapper;
import com.amazon.aa.core.match.ui.views.productmatch.ProductMatchViewWrapper;
import com.amazon.aa.core.match.ui.views.productmatch.SearchMatchViewWrapper;
import com.google.common.base.Preconditions;

import java.util.List;

/**
 * This is a class to create, maintain and wrap the MatchViewWrapper instances.
 */
public class MatchViewWrapperFactory {
    /**
     * Container for one card per match, rebuilt from scratch on every updateContents call.
     */
    private final LinearLayout mMatchViewWrapperLinearLayout;
    private final MatchUIRenderer mMatchUIRenderer;
    private final LayoutInflater mLayoutInflater;
    private final ViewGroup mRootViewGroup;
    private View.OnClickListener mOnClickListener;

    /**
     * Constructor.
     * @param rootViewGroup the root ViewGroup of the UI
     * @param layoutInflater the LayoutInflater of the calling context
     * @param matchUIRenderer the {@link MatchUIRenderer} instance for updating the UI
     * @param matchViewWrapperLinearLayout the {@link LinearLayout} of the main view
     */
    public MatchViewWrapperFactory(final ViewGroup rootViewGroup,
            final LayoutInflater layoutInflater, final MatchUIRenderer matchUIRenderer,
            final LinearLayout matchViewWrapperLinearLayout) {
        Preconditions.checkNotNull(rootViewGroup);
        Preconditions.checkNotNull(layoutInflater);
        Preconditions.checkNotNull(matchUIRenderer);
        Preconditions.checkNotNull(matchViewWrapperLinearLayout);

        mRootViewGroup = rootViewGroup;
        mLayoutInflater = layoutInflater;
        mMatchUIRenderer = matchUIRenderer;
        mMatchViewWrapperLinearLayout = matchViewWrapperLinearLayout;
        // Vertical stacking with middle-only dividers puts a divider between cards but never above
        // the first or below the last.
        mMatchViewWrapperLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mMatchViewWrapperLinearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        mMatchViewWrapperLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public LinearLayout getMatchViewWrapperLinearLayout() {
        return mMatchViewWrapperLinearLayout;
    }

    /**
     * Update the actual contents in the {@link MatchViewWrapper}.
     * Call this method as the last thing after all the parameters are ready.
     * @param matchViewContentsList the information for a list of matches
     */
    public void updateContents(final List<? extends MatchViewContentsBase> matchViewContentsList) {
        Preconditions.checkNotNull(matchViewContentsList);
        // Old cards are dropped first, so the container holds only the cards for the latest list;
        // an empty list leaves it empty.
        mMatchViewWrapperLinearLayout.removeAllViews();

        for (final MatchViewContentsBase matchViewContents : matchViewContentsList) {
            MatchViewWrapper matchViewWrapper = null;
            // isAssignableFrom also accepts subclasses, so a subclass of ProductMatchViewContents
            // gets a product card too.
            if (ProductMatchViewContents.class.isAssignableFrom(matchViewContents.getClass())) {
                // ProductMatchViewContents
                matchViewWrapper = new ProductMatchViewWrapper(mRootViewGroup, mLayoutInflater,
                        mMatchUIRenderer);
            } else if (SearchMatchViewContents.class.isAssignableFrom(matchViewContents.getClass())) {
                // SearchMatchViewContents
                matchViewWrapper = new SearchMatchViewWrapper(mRootViewGroup, mLayoutInflater,
                        mMatchUIRenderer);
            } else {
                // Unknown contents type
                Log.e(getClass(), "Unknown match view contents found: ", matchViewContents.getClass());
                // Stop adding any further items into mMatchViewWrapperLinearLayout
                return;
            }
            // The listener only reaches wrappers built after setOnClickListener; cards already in
            // the container keep the old one.
            if (mOnClickListener != null) {
                matchViewWrapper.setOnClickListener(mOnClickListener);
            }
            // The wrapper's clickable views are filled in here, which is why the listener is set
            // first; the wrapper reapplies it once contents are ready.
            matchViewWrapper.updateContents(matchViewContents);
            // Add the updated "card" into the "card container".
            mMatchViewWrapperLinearLayout.addView(matchViewWrapper.getCardLayout());
        }
    }

    /**
     * Takes effect on the next updateContents call, not on cards already shown.
     */
    public void setOnClickListener(final View.OnClickListener onClickListener) {
        Preconditions.checkNotNull(onClickListener);
        mOnClickListener = onClickListener;
    }

    /**
     * Remove all of the metrics timers associated with the views in this Factory.
     */
    public void removeMetricsTimers() {
        // Walks only the cards currently attached, so this must run before removeAllViews or the
        // timers on the old cards are missed.
        for (int i = 0; i < mMatchViewWrapperLinearLayout.getChildCount(); i++) {
            ClickTarget.removeMetricsTimersFromViewTag(mMatchViewWrapperLinearLayout.getChildAt(i));
        }
    }
}
