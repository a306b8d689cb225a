/*
 * Card for a list of search-term results: it hands its layout and shared collaborators to
 * CardBase. When a term is tapped, it records a click engagement metric and then forwards a Search
 * interaction carrying that term to the interaction receiver.
 */
package com.amazon.aa.core.visualsearch.ui.cards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.aa.core.R;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.dossier.SubtagFeatureComponents;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.visualsearch.concepts.result.SearchTermListResult;
import com.amazon.aa.core.visualsearch.concepts.result.SearchTermResult;
import com.amazon.aa.core.visualsearch.ui.interaction.Interaction;
import com.amazon.aa.core.visualsearch.ui.interaction.InteractionReceiver;

import java.util.List;

public class SearchTermsCard extends CardBase<SearchTermListResult> {

    public SearchTermsCard(final LayoutInflater _layoutInflater,
                           final ViewGroup _parentView,
                           final InteractionReceiver _interactionReceiver,
                           final ContextualInput _contextualInput,
                           final String _featureName,
                           final List<Feature> _featureList,
                           final EngagementMetricsPublisher _engagementMetricsPublisher) {
        // Passes the search-terms layout id up to CardBase. The other arguments go through
        // unchanged and are read back later as the mFeatureName, mFeatureList, mContextualInput
        // and publisher fields used in the click handler.
        super(
                _layoutInflater,
                R.layout.search_terms_card_layout,
                _parentView,
                _interactionReceiver,
                _contextualInput,
                _featureName,
                _featureList,
                _engagementMetricsPublisher);
    }

    /**
     * Records the click metric before dispatching the interaction. The product match and the three
     * optional slots after the element name are null because a search term carries no product.
     */
    public void onSearchTermClicked(final SearchTermResult _searchTermResult, final View _view) {
        mEngagementMetricsPublisher.recordEngagementMetric(
                mFeatureName,
                "VS.Bts.Set.Sert.Click",
                mFeatureName,
                false,
                mFeatureList,
                EventType.Click,
                "SearchTerms.SearchTermButton",
                null,
                null,
                null,
                mContextualInput);
        // The product slot is null and the text slot holds the term. This is the same shape
        // ZeroStateCard.startSearch builds for typed searches, differing only in the SearchTerm
        // event location.
        mInteractionReceiver.onInteractionReceived(
                new Interaction(
                        Interaction.InteractionType.Search,
                        null,
                        _searchTermResult.mSearchTerm,
                        SubtagFeatureComponents.EventLocation.SearchTerm));
    }
}
