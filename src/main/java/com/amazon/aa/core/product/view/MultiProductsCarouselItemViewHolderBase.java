/*
 * Holds the per-item rendering shared by carousel pages: title, image, Prime logo, star rating,
 * stock labels and price, read from child views of whatever root the subclass returns from
 * getView. configureWithProductDetails looks up those views, assigns the view fields and routes
 * image and info clicks back through the carousel holder's delegate. configureStockTextViews
 * relies on fields that configureWithProductDetails assigns, so it must not run before a configure
 * call. Subclasses extend both configure methods and must supply a layout containing every id
 * looked up here.
 */
package com.amazon.aa.core.product.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.aa.core.R;
import com.amazon.aa.core.common.view.CustomPriceTextView;
import com.amazon.aa.core.match.ui.views.StarRatingRenderer;
import com.amazon.aa.core.product.model.AmazonProductDetails;
import com.google.common.base.Strings;

/**
 * Represents a view that shows the product info in MultiProductsCarouselItemViewHolderBase
 */
public abstract class MultiProductsCarouselItemViewHolderBase {

    @NonNull
    public final Context context;

    @NonNull
    public final StarRatingRenderer starRatingRenderer;

    @NonNull
    public final Delegate delegate;

    /**
     * This field and the three view fields below stay null until configureWithProductDetails
     * assigns them from getView().
     */
    public CustomPriceTextView mPriceTextView;

    public TextView mInStockTextView;

    public TextView mOutOfStockTextView;

    public View mRatingContainerView;

    /**
     * {@link MultiProductsCarouselItemViewHolderBase} Constructor
     *
     * @param context            the Context for this view.
     * @param starRatingRenderer the rating renderer.
     * @param delegate           the delegate of multiProductView.
     */
    public MultiProductsCarouselItemViewHolderBase(@NonNull Context context,
            @NonNull StarRatingRenderer starRatingRenderer, @NonNull Delegate delegate) {
        // All checks come before any assignment, so a null argument aborts construction with a
        // message naming it.
        if (context == null) {
            throw new NullPointerException("context is marked non-null but is null");
        }

        if (starRatingRenderer == null) {
            throw new NullPointerException("starRatingRenderer is marked non-null but is null");
        }

        if (delegate == null) {
            throw new NullPointerException("delegate is marked non-null but is null");
        }

        this.context = context;
        this.starRatingRenderer = starRatingRenderer;
        this.delegate = delegate;
    }

    /**
     * Configures the in-stock and out-of-stock text views.
     *
     * @param amazonProductDetails the Amazon product to build this view upon.
     */
    public void configureStockTextViews(@NonNull AmazonProductDetails amazonProductDetails) {
        // A null stock flag hides both labels; true shows only in-stock and false shows only
        // out-of-stock.
        Boolean hasStockOnHand = amazonProductDetails.mIsHasStockOnHand;
        if (hasStockOnHand == null) {
            mInStockTextView.setVisibility(View.GONE);
            mOutOfStockTextView.setVisibility(View.GONE);
        } else if (hasStockOnHand) {
            mInStockTextView.setVisibility(View.VISIBLE);
            mOutOfStockTextView.setVisibility(View.GONE);
        } else {
            mInStockTextView.setVisibility(View.GONE);
            mOutOfStockTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Configures item with product info.
     *
     * @param amazonProductDetails the Amazon product to build this view upon.
     * @param position             the index of current view.
     */
    public void configureWithProductDetails(@NonNull AmazonProductDetails amazonProductDetails, int position) {
        // getView() must return a non-null root holding every id looked up here; the lookups
        // repeat on each configure call.
        TextView productTitleTextView = getView().findViewById(R.id.titleTextView);
        ImageView productImageView = getView().findViewById(R.id.imageView);
        ImageView primeLogoImageView = getView().findViewById(R.id.primeLogoImageView);
        mPriceTextView = getView().findViewById(R.id.priceTextView);
        mInStockTextView = getView().findViewById(R.id.inStockTextView);
        mOutOfStockTextView = getView().findViewById(R.id.outOfStockTextView);
        mRatingContainerView = getView().findViewById(R.id.ratingContainerView);

        // Product image
        productImageView.setImageBitmap(amazonProductDetails.mImageBitmap);
        // Both click handlers cast the delegate to MultiProductsCarouselViewHolder and call its
        // own delegate, so any other Delegate implementation throws ClassCastException on tap; the
        // product and position are captured at configure time.
        productImageView.setOnClickListener(v -> {
            ((MultiProductsCarouselViewHolder) delegate).mDelegate
                    .onMultiProductsItemImageClick(amazonProductDetails, position);
        });

        // Product info
        getView().findViewById(R.id.productInfoContainerView).setOnClickListener(v -> {
            ((MultiProductsCarouselViewHolder) delegate).mDelegate
                    .onMultiProductsItemInfoClick(amazonProductDetails, position);
        });

        // Title
        productTitleTextView.setText(amazonProductDetails.mTitle);

        // Prime
        Boolean primeEligible = amazonProductDetails.mIsPrimeEligible;
        // A null Prime flag counts as not eligible and hides the logo.
        primeLogoImageView.setVisibility(primeEligible != null && primeEligible ? View.VISIBLE
                : View.GONE);

        // Rating
        if (amazonProductDetails.shouldShowStarsAndReviewCount()) {
            mRatingContainerView.setVisibility(View.VISIBLE);
            // The full-star count and half-star flag go to the renderer, which draws into the
            // rating container.
            starRatingRenderer
                    .updateStarRatings(mRatingContainerView, amazonProductDetails.mNumFullStars,
                            amazonProductDetails.mHasHalfStar);
        }  else {
            mRatingContainerView.setVisibility(View.GONE);
        }

        // Stock
        configureStockTextViews(amazonProductDetails);

        // Price
        if (amazonProductDetails.mAmazonPrice != null && !Strings
                .isNullOrEmpty(amazonProductDetails.mAmazonPrice.mDisplayString)) {
            // Reached only when a price exists with a non-empty display string; a null price or an
            // empty string hides the price view.
            mPriceTextView.setVisibility(View.VISIBLE);
            mPriceTextView.setAmazonPrice(amazonProductDetails.mAmazonPrice);
        } else {
            mPriceTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Marker interface for the delegate that receives item click interactions.
     */
    public interface Delegate {

    }

    /**
     * A getter of view.
     *
     * @return the view.
     */
    public abstract View getView();
}
