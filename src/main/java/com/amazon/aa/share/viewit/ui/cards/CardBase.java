/*
 * Base for a card that inflates its layout into a view once at construction and holds the
 * collaborators subclasses use to react to interactions and publish engagement metrics; the
 * inflater, parent, receiver and publisher are null-checked, the contextual input is not.
 */
package com.amazon.aa.share.viewit.ui.cards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.share.viewit.ui.interaction.InteractionReceiver;

public abstract class CardBase<T> {

    public final InteractionReceiver mInteractionReceiver;
    public final LayoutInflater mLayoutInflater;
    public final ContextualInput mContextualInput;
    public final EngagementMetricsPublisher mEngagementMetricsPublisher;
    public final View mCardLayout;

    public CardBase(final LayoutInflater layoutInflater, int layoutId,
                    final ViewGroup parentView,
                    final InteractionReceiver interactionReceiver,
                    final ContextualInput contextualInput,
                    EngagementMetricsPublisher engagementMetricsPublisher) {
        if (layoutInflater == null) {
            throw new NullPointerException();
        }
        mLayoutInflater = layoutInflater;
        if (parentView == null) {
            throw new NullPointerException();
        }
        // Inflating with attachToRoot false uses the parent only for layout parameters; the view
        // is not added to it, so whoever calls returnGeneratedView must attach it.
        mCardLayout = layoutInflater.inflate(layoutId, parentView, false);
        if (interactionReceiver == null) {
            throw new NullPointerException();
        }
        mInteractionReceiver = interactionReceiver;
        mContextualInput = contextualInput;
        if (null == engagementMetricsPublisher) {
            throw new NullPointerException();
        }
        mEngagementMetricsPublisher = engagementMetricsPublisher;
    }

    public LayoutInflater getLayoutInflater() {
        return mLayoutInflater;
    }

    /**
     * Returns the same view inflated in the constructor on every call, not a new one.
     */
    public View returnGeneratedView() {
        return mCardLayout;
    }
}
