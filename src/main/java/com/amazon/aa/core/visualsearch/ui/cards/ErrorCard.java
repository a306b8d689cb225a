/*
 * Builds the error card: the constructor inflates error_card_layout and wires the retry button,
 * which records a Click metric and then sends a payload-free Retry interaction to the receiver.
 * CardFactory sets the title text; returnGeneratedView sets the GIF before handing the layout out.
 */
package com.amazon.aa.core.visualsearch.ui.cards;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.aa.core.R;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.visualsearch.concepts.result.ErrorResult;
import com.amazon.aa.core.visualsearch.ui.interaction.Interaction;
import com.amazon.aa.core.visualsearch.ui.interaction.InteractionReceiver;
import com.amazon.aa.core.visualsearch.ui.views.GifView;

import java.util.List;

/**
 * This is card that gets displayed when an error is encountered.
 * It displays an error message and a retry CTA
 */

public class ErrorCard extends CardBase<ErrorResult> {
    public ErrorCard(@NonNull LayoutInflater layoutInflater,
                     @NonNull ViewGroup cardHolder,
                     @NonNull InteractionReceiver interactionReceiver,
                     ContextualInput contextualInput,
                     @NonNull String featureName,
                     @NonNull List<Feature> featureList,
                     @NonNull EngagementMetricsPublisher engagementMetricsPublisher) {
        super(layoutInflater,
                R.layout.error_card_layout,
                cardHolder,
                interactionReceiver,
                contextualInput,
                featureName,
                featureList,
                engagementMetricsPublisher);
        // The layout must contain a retry view; if findViewById found none, this call would throw
        // during construction.
        mCardLayout.findViewById(R.id.retry).setOnClickListener(
                (View v) -> {
                    // The metric is recorded first and the receiver is told second, so each tap
                    // produces both, in that order.
                    mEngagementMetricsPublisher.recordEngagementMetric(
                            mFeatureName,
                            "VS.Bts.Err.Ret.Click",
                            mFeatureName,
                            false,
                            mFeatureList,
                            EventType.Click,
                            "BottomSheet.ErrorCard.RetryButton",
                            null,
                            null,
                            null,
                            mContextualInput);
                    // Retry carries no result, product or event location, so those three slots are
                    // null.
                    mInteractionReceiver.onInteractionReceived(
                            new Interaction(Interaction.InteractionType.Retry, null, null, null));
                }
        );
    }

    @Override
    public View returnGeneratedView() {
        // Setup GIF View
        final GifView corgiErrorGifView = (GifView) mCardLayout.findViewById(R.id.corgi_gif_view);
        // Sets the GIF resource on every call, so calling this more than once repeats the setup on
        // the same view.
        corgiErrorGifView.setGifResource(R.drawable.corgi_embarrassment);
        return mCardLayout;
    }
}
