/*
 * Shows the error-state card. The constructor inflates the error layout through CardBase and wires
 * the retry button. A tap first records a click metric, then sends a Retry interaction to the
 * receiver. returnGeneratedView loads the gif into its view and returns the layout.
 */
package com.amazon.aa.share.viewit.ui.cards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.match.metrics.EventNames;
import com.amazon.aa.core.visualsearch.concepts.result.ErrorResult;
import com.amazon.aa.core.visualsearch.ui.views.GifView;
import com.amazon.aa.share.R;
import com.amazon.aa.share.viewit.ui.interaction.Interaction;
import com.amazon.aa.share.viewit.ui.interaction.InteractionReceiver;
import com.google.common.collect.ImmutableList;

/**
 * Shows error card layout.
 */
public class ErrorCard extends CardBase<ErrorResult> {
    /**
     * Feature name and click target for the retry metric, built from the VisualSearch prefix, the
     * error card type and the retry-button subview.
     */
    public static final String ERROR_CARD_FEATURE_NAME = EventNames.buildFeature(EventNames.Prefix.VisualSearch, EventNames.CardType.ErrorState);
    public static final String RETRY_CLICK_EVENT = EventNames.buildTarget(EventNames.Prefix.VisualSearch, EventNames.PrimaryView.BottomSheet, EventNames.SubView.RetryButton, EventNames.Action.Click);

    public ErrorCard(final LayoutInflater layoutInflater,
              final ViewGroup cardsHolder,
              final InteractionReceiver interactionReceiver,
              ContextualInput contextualInput,
              final EngagementMetricsPublisher engagementMetricsPublisher) {
        super(layoutInflater, R.layout.error_card_layout, cardsHolder, interactionReceiver, contextualInput, engagementMetricsPublisher);
        // mCardLayout is already inflated by the super constructor, so the retry button can be
        // looked up here. The metric is recorded before the interaction is dispatched.
        mCardLayout.findViewById(R.id.retry).setOnClickListener(view -> {
            mEngagementMetricsPublisher.recordEngagementMetric(ERROR_CARD_FEATURE_NAME,
                                                               RETRY_CLICK_EVENT,
                                                               "VisualSearch.Show",
                                                               false,
                                                               ImmutableList.of(Feature.VisualSearch),
                                                               EventType.Click,
                                                               "BottomSheet.ErrorCard.RetryButton",
                                                               null,
                                                               null,
                                                               null,
                                                               mContextualInput);
            // A retry carries no result or location, so all three payload slots are null.
            mInteractionReceiver.onInteractionReceived(new Interaction(Interaction.InteractionType.Retry, null, null, null));
        });
    }

    @Override
    public View returnGeneratedView() {
        // The gif resource is set each time this method is called, not once at construction.
        final GifView corgiGif = (GifView) mCardLayout.findViewById(R.id.corgi_gif_view);
        corgiGif.setGifResource(R.drawable.corgi_embarrassment);

        return mCardLayout;
    }
}
