/*
 * A concrete review card: it inflates the top-reviews layout and handles the two click hooks that
 * the base class wires up in configureWithReview. Each handler walks a chain of delegates. This
 * holder's delegate is cast to SingleProductDetailsCarouselViewHolder, that one's delegate to
 * PCompResultViewHolder, and that one's delegate to XCompBottomSheetViewHolder. It then records an
 * engagement metric and opens the customer reviews with an event location naming the control that
 * was tapped. The construction-time types are checked only at tap time, when a wrong type throws
 * ClassCastException.
 */
package com.amazon.aa.core.product.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.aa.core.R;
import com.amazon.aa.core.comparison.view.PCompResultViewHolder;
import com.amazon.aa.core.comparison.view.XCompBottomSheetViewHolder;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.dossier.SubtagFeatureComponents;
import com.amazon.aa.core.match.ui.views.StarRatingRenderer;
import com.amazon.aa.core.product.model.AmazonReview;
import com.google.common.collect.ImmutableList;

import java.util.Objects;

/**
 * This component contains functionality to display a customer review of the product.
 */
public class TopReviewsViewHolder extends TopReviewsViewHolderBase {
    /**
     * Has no methods; it serves only as the declared type of the stored delegate, which the click
     * handlers cast to a concrete class.
     */
    public interface Delegate {
    }

    public final View mView;
    public final Delegate mDelegate;

    /**
     * Constructor for TopReviewsViewHolder
     *
     * @param context           The Context the view is running in, through which it can
     *                          access the current theme, resources, etc.
     * @param parent            The parent view to populate.
     * @param starRatingRenderer The renderer to present a numerical rating value as a pictorial
     *                           representation with stars.
     * @param mDelegate         An object instance implementing [TopReviewsViewHolder.Delegate]
     */
    public TopReviewsViewHolder(@NonNull final Context context,
                                @NonNull final ViewGroup parent,
                                @NonNull final StarRatingRenderer starRatingRenderer,
                                @NonNull final Delegate mDelegate) {
        super(context, starRatingRenderer);
        // Inflated with attachToRoot false, so the caller adds the view; a null parent throws
        // NullPointerException here.
        mView = LayoutInflater.from(this.context)
                .inflate(R.layout.lodestar_top_reviews_view, Objects.requireNonNull(parent), false);
        // Only non-null is checked here; the concrete type is verified by the casts when a tap
        // happens.
        this.mDelegate = Objects.requireNonNull(mDelegate);
    }

    @Override
    public void configureWithReview(@NonNull final AmazonReview amazonReview) {
        // Adds nothing to the base binding; all fields and listeners are set there.
        super.configureWithReview(amazonReview);
    }

    @NonNull
    @Override
    public View getView() {
        return this.mView;
    }

    @Override
    public void onViewCustomerReviewClick() {
        // Each cast in this chain throws ClassCastException if the delegate wiring differs from
        // the expected types.
        final PCompResultViewHolder delegate = (PCompResultViewHolder)
                ((SingleProductDetailsCarouselViewHolder) mDelegate).mDelegate;
        // The metric names and the TopReview feature list identify a tap on the review body, with
        // the match and workflow taken from the comparison result.
        delegate.mEngagementMetricsPublisher.recordXCompEngagementMetric(
                "MOBPComp", "PComp.Exp.TopReview.Click", "ProductMatch.Show",
                ImmutableList.of(Feature.TopReview), EventType.Click, "Expanded.TopReview",
                delegate.mPCompResult.mAmazonProductDetails.mProductMatch,
                delegate.mPCompResult.mWorkflowInfo);
        ((XCompBottomSheetViewHolder) delegate.mDelegate).onCustomerReviewLinkClick(
                delegate.mPCompResult,
                SubtagFeatureComponents.EventLocation.TopReview);
    }

    @Override
    public void onSeeMoreCustomerReviewsClick() {
        // Uses the same delegate chain as onViewCustomerReviewClick. It differs only in the
        // SeeMore metric names and the SeeMoreCustomerReviews event location, so later handling
        // can tell the two taps apart.
        final PCompResultViewHolder delegate = (PCompResultViewHolder)
                ((SingleProductDetailsCarouselViewHolder) mDelegate).mDelegate;
        delegate.mEngagementMetricsPublisher.recordXCompEngagementMetric(
                "MOBPComp", "PComp.Exp.TopReview.SeeMore.Click", "ProductMatch.Show",
                ImmutableList.of(Feature.TopReview), EventType.Click, "Expanded.TopReview.SeeMore",
                delegate.mPCompResult.mAmazonProductDetails.mProductMatch,
                delegate.mPCompResult.mWorkflowInfo);
        ((XCompBottomSheetViewHolder) delegate.mDelegate).onCustomerReviewLinkClick(
                delegate.mPCompResult,
                SubtagFeatureComponents.EventLocation.SeeMoreCustomerReviews);
    }
}
