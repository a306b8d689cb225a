/*
 * Holds what every visual search card shares: an inflated layout, plus the receiver, feature data,
 * context and metrics publisher that card click handlers use. The constructor checks its inputs
 * and inflates the layout once. returnGeneratedView hands back that same view, and a subclass may
 * override it to prepare the view before returning it.
 */
package com.amazon.aa.core.visualsearch.ui.cards;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.visualsearch.ui.interaction.InteractionReceiver;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.List;
import java.util.Objects;

public abstract class CardBase<T> {
    public final LayoutInflater mLayoutInflater;
    public final View mCardLayout;
    public final InteractionReceiver mInteractionReceiver;
    public final ContextualInput mContextualInput;
    public final String mFeatureName;
    public final List<Feature> mFeatureList;
    public final EngagementMetricsPublisher mEngagementMetricsPublisher;

    public CardBase(@NonNull LayoutInflater layoutInflater,
                    int layoutId,
                    @NonNull ViewGroup cardHolder,
                    @NonNull InteractionReceiver interactionReceiver,
                    ContextualInput contextualInput,
                    @NonNull String featureName,
                    @NonNull List<Feature> featureList,
                    @NonNull EngagementMetricsPublisher engagementMetricsPublisher) {
        // A null or empty feature name fails here with IllegalArgumentException before anything is
        // inflated; contextualInput is the only argument allowed to be null.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(featureName));
        mLayoutInflater = Objects.requireNonNull(layoutInflater);
        // Inflated with attachToRoot false, so cardHolder only supplies layout params and the
        // caller must add the returned view to a parent itself.
        mCardLayout = mLayoutInflater.inflate(layoutId, Objects.requireNonNull(cardHolder), false);
        mInteractionReceiver = Objects.requireNonNull(interactionReceiver);
        mContextualInput = contextualInput;
        mFeatureName = featureName;
        mFeatureList = Objects.requireNonNull(featureList);
        mEngagementMetricsPublisher = Objects.requireNonNull(engagementMetricsPublisher);
    }

    /**
     * Returns the view made in the constructor; no new inflation happens per call, so repeated
     * calls give the same instance.
     */
    public View returnGeneratedView() {
        return mCardLayout;
    }
}
