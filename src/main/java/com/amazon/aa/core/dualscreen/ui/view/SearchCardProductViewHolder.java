/*
 * Inflates one search-result product row and fills it from a required AmazonProductDetails, all
 * inside the constructor, with no later rebinding. The image and the details area each get a click
 * listener. Each listener casts the delegate to SearchCardViewHolder, records an engagement metric
 * through that card's publisher and contextual input, then forwards the product to that card's
 * delegate. The delegate passed in must therefore be a SearchCardViewHolder.
 */
package com.amazon.aa.core.dualscreen.ui.view;

import static com.google.common.base.Strings.isNullOrEmpty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.aa.core.R;
import com.amazon.aa.core.common.view.CustomPriceTextView;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.dossier.SubtagFeatureComponents;
import com.amazon.aa.core.match.ui.views.StarRatingRenderer;
import com.amazon.aa.core.product.model.AmazonProductDetails;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import javax.annotation.Nonnull;

/**
 * ViewHolder for the individual Search Card product.
 */
public class SearchCardProductViewHolder {

    // The delegate for handling the SearchCardProductViewHolder responses.
    public interface Delegate {
    }

    public final Context mContext;

    public final View mView;

    public final ImageView mImageView;
    public final TextView mTitleTextView;
    public final View mRatingContainerView;
    public final CustomPriceTextView mPriceTextView;
    public final ImageView mPrimeLogoImageView;

    public final StarRatingRenderer mStarRatingRenderer;

    /**
     * Declared as the empty Delegate interface, so the click listeners reach the card's publisher,
     * contextual input and outer delegate only by casting this field.
     */
    public final SearchCardProductViewHolder.Delegate mDelegate;

    /**
     * ViewHolder constructor for an individual Search card product.
     *
     * @param context            the context.
     * @param parentViewGroup    the parent viewgroup.
     * @param starRatingRenderer the star rating renderer.
     * @param productDetails     the product details (non-optional)
     * @param delegate           the delegate object.
     */
    @SuppressLint("ClickableViewAccessibility")
    public SearchCardProductViewHolder(@Nonnull final Context context,
                                       @Nonnull final ViewGroup parentViewGroup,
                                       @Nonnull final StarRatingRenderer starRatingRenderer,
                                       @Nonnull final AmazonProductDetails productDetails,
                                       @Nonnull final SearchCardProductViewHolder.Delegate delegate) {
        mContext = Preconditions.checkNotNull(context);

        // attachToRoot is false, so the parent only supplies layout params; the caller must add
        // mView to a container itself.
        mView = LayoutInflater.from(mContext).inflate(R.layout.lodestar_second_screen_search_product_view, Preconditions.checkNotNull(parentViewGroup), false);

        mStarRatingRenderer = Preconditions.checkNotNull(starRatingRenderer);
        mDelegate = Preconditions.checkNotNull(delegate);

        mImageView = mView.findViewById(R.id.product_image);
        mTitleTextView = mView.findViewById(R.id.product_title);
        mRatingContainerView = mView.findViewById(R.id.product_stars);
        mPriceTextView = mView.findViewById(R.id.product_buying_price);
        mPrimeLogoImageView = mView.findViewById(R.id.prime_logo);

        // Get the various fields of the product.
        final AmazonProductDetails amazonProductDetailsFromProductMatch = Preconditions.checkNotNull(productDetails);

        // The bitmap is set once here; a later change to the product details object is not
        // reflected in this view.
        mImageView.setImageBitmap(amazonProductDetailsFromProductMatch.mImageBitmap);
        // Clicks are reported through the owning search card.
        mImageView.setOnClickListener((view) -> {
            // The card's fields are read when the tap happens, not when this row is built, so the
            // metric carries whatever mContextualInput the card holds at click time.
            final SearchCardViewHolder searchCardViewHolder = (SearchCardViewHolder) mDelegate;
            searchCardViewHolder.mEngagementMetricsPublisher.recordEngagementMetric(
                    "SecondScreen",
                    "Search.Exp.Img.Click",
                    "SecondScreen",
                    false,
                    ImmutableList.of(Feature.SecondScreen, Feature.KeywordSearch),
                    EventType.Click,
                    "Expanded.Image",
                    amazonProductDetailsFromProductMatch.mProductMatch,
                    null,
                    null,
                    searchCardViewHolder.mContextualInput);
            // The metric is recorded before the click is forwarded, and the image path reports
            // EventLocation.ProductImage so the receiver can tell it from a details tap.
            searchCardViewHolder.mDelegate.onSearchProductClick(amazonProductDetailsFromProductMatch,
                    SubtagFeatureComponents.EventLocation.ProductImage);
        });

        // Setting the product details click listener.
        View productDescriptionContainer = mView.findViewById(R.id.product_details);
        // Mirrors the image listener but records "Search.Exp.Det.Click" and reports
        // EventLocation.ProductInfo, so each area's taps are counted under its own metric.
        productDescriptionContainer.setOnClickListener((view) -> {
            final SearchCardViewHolder searchCardViewHolder = (SearchCardViewHolder) mDelegate;
            searchCardViewHolder.mEngagementMetricsPublisher.recordEngagementMetric(
                    "SecondScreen",
                    "Search.Exp.Det.Click",
                    "SecondScreen",
                    false,
                    ImmutableList.of(Feature.SecondScreen, Feature.KeywordSearch),
                    EventType.Click,
                    "Expanded.ProductDetails",
                    amazonProductDetailsFromProductMatch.mProductMatch,
                    null,
                    null,
                    searchCardViewHolder.mContextualInput);
            searchCardViewHolder.mDelegate.onSearchProductClick(amazonProductDetailsFromProductMatch,
                    SubtagFeatureComponents.EventLocation.ProductInfo);
        });

        // Set the image and other details.
        mTitleTextView.setText(amazonProductDetailsFromProductMatch.mTitle);

        // mIsPrimeEligible is a boxed Boolean; checking for null first avoids an unboxing
        // NullPointerException, and null is treated the same as false, hiding the logo.
        boolean primeLogoVisible = (amazonProductDetailsFromProductMatch.mIsPrimeEligible != null && amazonProductDetailsFromProductMatch.mIsPrimeEligible);
        mPrimeLogoImageView.setVisibility(primeLogoVisible ? View.VISIBLE : View.GONE);

        // Set the UI of star ratings based on whether we have the relevant data.
        if (amazonProductDetailsFromProductMatch.shouldShowStarsAndReviewCount()) {
            // shouldShowStarsAndReviewCount decides whether the star and half-star fields are fit
            // to render; only then are they passed to the renderer.
            mRatingContainerView.setVisibility(View.VISIBLE);
            mStarRatingRenderer.updateStarRatings(mRatingContainerView,
                    amazonProductDetailsFromProductMatch.mNumFullStars,
                    amazonProductDetailsFromProductMatch.mHasHalfStar);
        } else {
            // GONE rather than INVISIBLE, so a product without ratings takes up no space for the
            // stars.
            mRatingContainerView.setVisibility(View.GONE);
        }

        // The price shows only when both the price object and its display string are present; for
        // example, a price whose mDisplayString is "" hides the price view, just as a null
        // mAmazonPrice does.
        if (amazonProductDetailsFromProductMatch.mAmazonPrice != null &&
                !isNullOrEmpty(amazonProductDetailsFromProductMatch.mAmazonPrice.mDisplayString)) {
            mPriceTextView.setVisibility(View.VISIBLE);
            mPriceTextView.setAmazonPrice(amazonProductDetailsFromProductMatch.mAmazonPrice);
        } else {
            mPriceTextView.setVisibility(View.GONE);
        }
    }
}
