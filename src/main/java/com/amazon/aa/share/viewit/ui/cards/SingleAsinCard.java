/*
 * Backs the card shown for a single product result. Three click handlers, for product details, a
 * view button and add-to-list, follow the same two steps: record a click metric tagged with the
 * ProductMatch, then hand an Interaction carrying the ProductResult to the shared
 * InteractionReceiver. The two detail handlers both send a DetailPage interaction and differ only
 * in target name, component label and event location. Construction also requires a star-rating
 * renderer and a sold-by format string.
 */
package com.amazon.aa.share.viewit.ui.cards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.pcomp.ProductMatch;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.dossier.SubtagFeatureComponents;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.match.metrics.EventNames;
import com.amazon.aa.core.match.ui.views.StarRatingRenderer;
import com.amazon.aa.core.visualsearch.concepts.result.ProductResult;
import com.amazon.aa.share.R;
import com.amazon.aa.share.viewit.ui.interaction.Interaction;
import com.amazon.aa.share.viewit.ui.interaction.InteractionReceiver;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

public class SingleAsinCard extends CardBase<ProductResult> {
  public static final String FEATURE_NAME =
      EventNames.buildFeature(EventNames.Prefix.VisualSearch, EventNames.CardType.SingleAsin);
  /**
   * The three click targets share prefix, primary view and action and differ only in sub-view, so
   * their metrics can be told apart.
   */
  public static final String PRODUCT_DETAILS_CLICK_EVENT = EventNames.buildTarget(
      EventNames.Prefix.VisualSearch, EventNames.PrimaryView.BottomSheet, EventNames.SubView.ProductDetails,
      EventNames.Action.Click);
  public static final String VIEW_ON_AMAZON_CLICK_EVENT = EventNames.buildTarget(
      EventNames.Prefix.VisualSearch, EventNames.PrimaryView.BottomSheet, EventNames.SubView.ViewOnAmazon,
      EventNames.Action.Click);
  public static final String ADD_TO_LIST_CLICK_EVENT = EventNames.buildTarget(
      EventNames.Prefix.VisualSearch, EventNames.PrimaryView.BottomSheet, EventNames.SubView.AddToList,
      EventNames.Action.Click);

  /**
   * Set once in the constructor and guaranteed non-null afterwards by the precondition checks
   * below.
   */
  public final StarRatingRenderer mStarRatingRenderer;
  public final String mSoldByFormat;

  public SingleAsinCard(
      final LayoutInflater layoutInflater,
      final StarRatingRenderer starRatingRenderer,
      final String soldByFormat,
      final ViewGroup rootView,
      final InteractionReceiver interactionReceiver,
      final ContextualInput contextualInput,
      final EngagementMetricsPublisher engagementMetricsPublisher) {
    super(
        layoutInflater,
        R.layout.activity_a9_single_image_match,
        rootView,
        interactionReceiver,
        contextualInput,
        engagementMetricsPublisher);
    // checkNotNull throws NullPointerException here, so a missing renderer or format fails when
    // the card is built rather than later.
    mStarRatingRenderer = Preconditions.checkNotNull(starRatingRenderer);
    mSoldByFormat = Preconditions.checkNotNull(soldByFormat);

  }

  /** Handles when product details is clicked. */
  public void onProductDetailsClicked(
      final ProductMatch product,
      final ProductResult singleAsin,
      final View view) {
    // The two arguments feed different consumers: the ProductMatch goes to the metric and the
    // ProductResult goes to the interaction, so both should describe the same item.
    mEngagementMetricsPublisher.recordEngagementMetric(FEATURE_NAME, PRODUCT_DETAILS_CLICK_EVENT,
        "VisualSearch.Show", false, ImmutableList.of(Feature.VisualSearch),
        EventType.Click, "SingleAsin.ProductDetails", product,
        null, null, mContextualInput);
    // DetailPage with the ProductInfo location separates this path from the other handler that
    // sends the same interaction type.
    mInteractionReceiver.onInteractionReceived(new Interaction(Interaction.InteractionType.DetailPage,
        singleAsin, null, SubtagFeatureComponents.EventLocation.ProductInfo));
  }

  /** Handles when view on Amazon button is clicked. */
  public void onViewOnAmazonClicked(
      final ProductMatch product,
      final ProductResult singleAsin,
      final View view) {
    mEngagementMetricsPublisher.recordEngagementMetric(FEATURE_NAME, VIEW_ON_AMAZON_CLICK_EVENT,
        "VisualSearch.Show", false, ImmutableList.of(Feature.VisualSearch),
        EventType.Click, "SingleAsin.ViewOnAmazon", product, null,
        null, mContextualInput);
    // Same interaction type as the product-details handler. Only the target, component label and
    // event location differ, which lets the receiver attribute the navigation to this button.
    mInteractionReceiver.onInteractionReceived(new Interaction(Interaction.InteractionType.DetailPage,
        singleAsin, null, SubtagFeatureComponents.EventLocation.ViewOnAmazon));
  }

  /** Handles when add to wishlist/list button is clicked. */
  public void onAddToListClicked(
      final ProductMatch product,
      final ProductResult singleAsin,
      final View view) {
    mEngagementMetricsPublisher.recordEngagementMetric(FEATURE_NAME, ADD_TO_LIST_CLICK_EVENT,
        "VisualSearch.Show", false, ImmutableList.of(Feature.VisualSearch),
        EventType.Click, "SingleAsin.AddToWishList", product, null,
        null, mContextualInput);
    // Unlike the two detail handlers, the add-to-list interaction is sent with no event location.
    mInteractionReceiver.onInteractionReceived(new Interaction(Interaction.InteractionType.AddToWishList,
        singleAsin, null, null));
  }
}
