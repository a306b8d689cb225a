package com.amazon.aa.core.match.ui.views.productmatch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.aa.core.match.contents.MatchViewContentsBase;
import com.amazon.aa.core.match.metrics.EventNames;
import com.amazon.aa.core.match.ui.views.MatchUIRenderer;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * This is a base class that wraps the basic components and logic needed to display
 * a card panel for a search result in the assistant window (card).
 * Concrete wrappers extend this class and add their own logic; instances are created by the
 * {@link com.amazon.aa.core.match.ui.views.factory.MatchViewWrapperFactory}.
 */
public abstract class MatchViewWrapper {
    private final LayoutInflater mLayoutInflater;
    /**
     * Inflated once per wrapper; one wrapper backs exactly one card.
     */
    private final View mCardLayout;
    private final MatchUIRenderer mMatchUIRenderer;
    private View.OnClickListener mOnClickListener;
    /**
     * Views that get the shared click listener; subclasses append to it while filling in contents.
     */
    private final List<View> mClickableViewList;

    protected static final String IMAGE_CLICK_EVENT = EventNames.buildTarget(EventNames.PrimaryView.Expanded,
            EventNames.SubView.Image, EventNames.Action.Click);
    protected static final String DETAILS_CLICK_EVENT = EventNames.buildTarget(EventNames.PrimaryView.Expanded,
            EventNames.SubView.ProductDetails, EventNames.Action.Click);
    protected static final String AGGR_CLICK_EVENT = EventNames.buildAggregate(EventNames.PrimaryView.Expanded,
            EventNames.Action.Click);

    /**
     * Secondary event contexts for click metrics which do not involve product deeplinks.
     */
    protected static final Set<String> NON_PRODUCT_DEEP_LINK_AGGR_EVENTS = ImmutableSet.of(AGGR_CLICK_EVENT);

    /**
     * Secondary event contexts for click metrics which involve product deeplinks.
     */
    protected static final Set<String> PRODUCT_DEEP_LINK_AGGR_EVENTS = ImmutableSet.of(AGGR_CLICK_EVENT,
            "DeepLink.Click", "Stand.DeepLink.Click");

    /**
     * Constructor.
     * @param rootViewGroup the root ViewGroup of the UI
     * @param layoutInflater the LayoutInflater of the calling context
     * @param resourceId the resourceId of the internal layout of this MatchViewWrapper concrete instance
     * @param matchUIRenderer the {@link MatchUIRenderer} instance for updating the UI
     */
    public MatchViewWrapper(final ViewGroup rootViewGroup, final LayoutInflater layoutInflater,
            final int resourceId, final MatchUIRenderer matchUIRenderer) {
        // The LayoutInflater is from the calling context.
        mLayoutInflater = Preconditions.checkNotNull(layoutInflater);
        // The layout is from the current module.
        mCardLayout = mLayoutInflater.inflate(resourceId, Preconditions.checkNotNull(rootViewGroup), false);
        mMatchUIRenderer = Preconditions.checkNotNull(matchUIRenderer);
        mClickableViewList = new ArrayList<>();
    }

    /**
     * Update the actual contents in the concrete class.
     * Call this method as the last thing after all the parameters are ready.
     * @param matchViewContentsBaseObj the information for a match
     */
    public abstract void updateContents(final MatchViewContentsBase matchViewContentsBaseObj);

    /**
     * Return the updated View within the {@link MatchViewWrapper} after calling the update contents method.
     * @return the updated view (card)
     */
    public View getCardLayout() {
        return mCardLayout;
    }

    public MatchUIRenderer getMatchUIRenderer() {
        return mMatchUIRenderer;
    }

    /**
     * Set the on click listener for the views previously added into the List.
     * @param onClickListener the onClick listener to handle the click action
     */
    public void setOnClickListener(final View.OnClickListener onClickListener) {
        // Stored so that views added to the list later can still receive it through
        // updateOnClickListener.
        mOnClickListener = onClickListener;
        updateOnClickListener();
    }

    protected LayoutInflater getLayoutInflater() {
        return mLayoutInflater;
    }

    protected List<View> getClickableViewList() {
        return mClickableViewList;
    }

    /**
     * With no listener yet this does nothing; views added afterwards get the listener on the next
     * call.
     */
    protected void updateOnClickListener() {
        if (mOnClickListener != null) {
            for (final View view : mClickableViewList) {
                view.setOnClickListener(mOnClickListener);
            }
        }
    }

    /**
     * Helper method to determine if the secondary indicators for ProductDetail vs. NonProductDetail click events should
     * be attached.
     * @param isProductDeepLink If the secondary indicators should be for a Product Deep Link
     * @return Set of secondary indicators applicable to the click
     */
    protected static Set<String> getAdditionalEventNames(final boolean isProductDeepLink) {
        // Returns shared immutable sets, so callers cannot change the event names of other cards.
        return isProductDeepLink ? PRODUCT_DEEP_LINK_AGGR_EVENTS : NON_PRODUCT_DEEP_LINK_AGGR_EVENTS;
    }
}
