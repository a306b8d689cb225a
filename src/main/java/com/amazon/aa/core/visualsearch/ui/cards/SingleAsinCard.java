/*
 * Card for a single product result that offers three actions: opening details, viewing on Amazon
 * and adding to a wish list. Each handler takes the same two steps: record a click engagement
 * metric carrying the given product match, then send an Interaction with the product result to the
 * shared interaction receiver. The two detail handlers both produce a DetailPage interaction and
 * differ only in metric strings and event location. The wish-list handler sends an AddToWishList
 * interaction with no event location. The constructor adds a star-rating renderer and a sold-by
 * format string to the collaborators passed to CardBase.
 */
package com.amazon.aa.core.visualsearch.ui.cards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.aa.core.R;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.dossier.SubtagFeatureComponents;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.match.ui.views.StarRatingRenderer;
import com.amazon.aa.core.visualsearch.concepts.result.ProductResult;
import com.amazon.aa.core.visualsearch.ui.interaction.Interaction;
import com.amazon.aa.core.visualsearch.ui.interaction.InteractionReceiver;
import com.google.common.base.Preconditions;

import java.util.List;

public class SingleAsinCard extends CardBase<ProductResult> {

    /**
     * Renderer for the product's star rating, supplied by the caller and required to be non-null
     * at construction.
     */
    public final StarRatingRenderer mStarRatingRenderer;

    /**
     * Format string for the sold-by text, also rejected at construction if null.
     */
    public final String mSoldByFormat;

    public SingleAsinCard(final LayoutInflater _layoutInflater,
                          final StarRatingRenderer _starRatingRenderer,
                          final String _soldByFormat,
                          final ViewGroup _parentView,
                          final InteractionReceiver _interactionReceiver,
                          final ContextualInput _contextualInput,
                          final String _featureName,
                          final List<Feature> _featureList,
                          final EngagementMetricsPublisher _engagementMetricsPublisher) {
        super(
                _layoutInflater,
                R.layout.activity_a9_single_image_match,
                _parentView,
                _interactionReceiver,
                _contextualInput,
                _featureName,
                _featureList,
                _engagementMetricsPublisher);

        // checkNotNull throws NullPointerException on a missing argument, so a card is never built
        // with either field null.
        mStarRatingRenderer = Preconditions.checkNotNull(_starRatingRenderer);
        mSoldByFormat = Preconditions.checkNotNull(_soldByFormat);
    }

    /**
     * The metric carries the product match, and the interaction carries the product result with
     * the ProductInfo event location. Apart from the metric strings, that location is the only
     * difference from onViewOnAmazonClicked.
     */
    public void onDetailsClicked(final ProductMatch _productMatch,
                                 final ProductResult _productResult,
                                 final View _clickableView) {
        mEngagementMetricsPublisher.recordEngagementMetric(
                mFeatureName,
                "VS.Bts.Sin.Det.Click",
                mFeatureName,
                false,
                mFeatureList,
                EventType.Click,
                "SingleAsin.ProductDetails",
                _productMatch,
                null,
                null,
                mContextualInput);
        mInteractionReceiver.onInteractionReceived(
                new Interaction(
                Interaction.InteractionType.DetailPage,
                _productResult,
                null,
                SubtagFeatureComponents.EventLocation.ProductInfo));
    }

    /**
     * Same two steps as onDetailsClicked, except that the metric strings differ and the DetailPage
     * interaction is tagged with the ViewOnAmazon event location.
     */
    public void onViewOnAmazonClicked(final ProductMatch _productMatch,
                                      final ProductResult _productResult,
                                      final View _clickableView) {
        mEngagementMetricsPublisher.recordEngagementMetric(
                mFeatureName,
                "VS.Bts.Sin.View.Click",
                mFeatureName,
                false,
                mFeatureList,
                EventType.Click,
                "SingleAsin.ViewOnAmazon",
                _productMatch,
                null,
                null,
                mContextualInput);
        mInteractionReceiver.onInteractionReceived(new Interaction(
                Interaction.InteractionType.DetailPage,
                _productResult,
                null,
                SubtagFeatureComponents.EventLocation.ViewOnAmazon));
    }

    /**
     * Records the wish-list click with the product match, then sends an AddToWishList interaction
     * for the product result. Unlike the other two handlers, it passes null for the event
     * location.
     */
    public void onAddToWishListClicked(final ProductMatch _productMatch,
                                       final ProductResult _productResult,
                                       final View _clickableView) {
        mEngagementMetricsPublisher.recordEngagementMetric(
                mFeatureName,
                "VS.Bts.Sin.ATWL.Click",
                mFeatureName,
                false,
                mFeatureList,
                EventType.Click,
                "SingleAsin.AddToWishList",
                _productMatch,
                null,
                null,
                mContextualInput);
        mInteractionReceiver.onInteractionReceived(
                new Interaction(
                        Interaction.InteractionType.AddToWishList,
                        _productResult,
                        null,
                        null));
    }
}
