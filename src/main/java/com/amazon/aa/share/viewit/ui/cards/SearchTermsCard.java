/*
 * Backs a card that lists search-term results. The base class inflates the search-terms layout and
 * holds the shared interaction receiver, contextual input and metrics publisher.
 * onSearchTermClicked turns a tapped term into an engagement metric followed by a Search
 * interaction.
 */
package com.amazon.aa.share.viewit.ui.cards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.dossier.SubtagFeatureComponents;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.match.metrics.EventNames;
import com.amazon.aa.core.visualsearch.concepts.result.SearchTermListResult;
import com.amazon.aa.core.visualsearch.concepts.result.SearchTermResult;
import com.amazon.aa.share.R;
import com.amazon.aa.share.viewit.ui.interaction.Interaction;
import com.amazon.aa.share.viewit.ui.interaction.InteractionReceiver;
import com.google.common.collect.ImmutableList;

/**
 * The type parameter ties the card to SearchTermListResult data, but no per-term state is kept
 * here, so each click supplies its own SearchTermResult.
 */
public class SearchTermsCard extends CardBase<SearchTermListResult> {
  /**
   * Feature and target names are built once from the shared EventNames parts, so this card's click
   * metric follows the same naming scheme as the other visual-search cards.
   */
  public static final String FEATURE_NAME =
      EventNames.buildFeature(EventNames.Prefix.VisualSearch, EventNames.CardType.SearchTerms);
  public static final String SEARCH_TERM_CLICK_EVENT =
      EventNames.buildTarget(EventNames.Prefix.VisualSearch, EventNames.PrimaryView.BottomSheet,
          EventNames.SubView.SearchTerm, EventNames.Action.Click);

  public SearchTermsCard(
      final LayoutInflater layoutInflater,
      final ViewGroup rootView,
      final InteractionReceiver interactionReceiver,
      final ContextualInput contextualInput,
      final EngagementMetricsPublisher engagementMetricsPublisher) {
    super(
        layoutInflater,
        R.layout.search_terms_card_layout,
        rootView,
        interactionReceiver,
        contextualInput,
        engagementMetricsPublisher);
  }

  /** Handles when a search term is clicked. */
  public void onSearchTermClicked(final SearchTermResult searchTerm, final View view) {
    // The metric is recorded before the interaction is dispatched, so the click is logged whatever
    // the receiver does next. The product slot is null because a search term carries no product
    // match.
    mEngagementMetricsPublisher.recordEngagementMetric(FEATURE_NAME, SEARCH_TERM_CLICK_EVENT,
        "VisualSearch.Show", false, ImmutableList.of(Feature.VisualSearch),
        EventType.Click, "SearchTerms.SearchTermButton", null,
        null, null, mContextualInput);
    // Only the term string is forwarded, with a null result slot, and the location tag marks the
    // search as started from a search term.
    mInteractionReceiver.onInteractionReceived(new Interaction(Interaction.InteractionType.Search,
        null, searchTerm.mSearchTerm, SubtagFeatureComponents.EventLocation.SearchTerm));
  }
}
