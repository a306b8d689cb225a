/*
 * Binds one product's details onto a layout that a subclass supplies through getView(), and sends
 * taps back to the subclass's abstract click handlers. configureWithProductDetails looks up each
 * child view by id. It fills in the title, image, Prime logo, star rating, stock status and price.
 * It also attaches listeners that pass the same product to onItemProductInfoClick,
 * onItemProductImageClick and onViewOnAmazonClick. Drawing the stars is handed to the injected
 * StarRatingRenderer.
 */
package com.amazon.aa.core.product.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.aa.core.R;
import com.amazon.aa.core.common.view.CustomPriceTextView;
import com.amazon.aa.core.concepts.identity.CustomerAttributes;
import com.amazon.aa.core.match.ui.views.StarRatingRenderer;
import com.amazon.aa.core.product.model.AmazonProductDetails;
import com.google.common.base.Strings;

import lombok.NonNull;

/**
 * Presents information about a single product in a uniform manner.
 */
public abstract class SingleProductDetailsItemViewHolderBase {

    public final Context context;
    @NonNull public final StarRatingRenderer starRatingRenderer;

    /**
     * This class assigns these four public view fields only inside configureWithProductDetails, so
     * they stay null until that method first runs.
     */
    public View mRatingContainerView;
    public CustomPriceTextView mPriceTextView;
    public TextView mInStockTextView;
    public TextView mOutOfStockTextView;

    public SingleProductDetailsItemViewHolderBase(@NonNull final Context context,
            @NonNull final StarRatingRenderer starRatingRenderer) {
        this.context = context;
        this.starRatingRenderer = starRatingRenderer;
    }

    /**
     * Gets the view represented by this view holder.
     * @return The view represented by this view holder.
     */
    @NonNull
    public abstract View getView();

    /**
     * Handles a click on the product info area of the element.
     * @param amazonProductDetails The product represented by the element clicked.
     */
    public abstract void onItemProductInfoClick(@NonNull AmazonProductDetails amazonProductDetails);

    /**
     * getView() must already return a layout holding all nine ids used below. A missing id gives
     * null, and the next call on it throws NullPointerException. Calling this again rebinds the
     * same views, because each setOnClickListener replaces the previous listener.
     */
    public void configureWithProductDetails(final AmazonProductDetails amazonProductDetails,
            final CustomerAttributes primeEligibilityStatus) {
        mRatingContainerView = getView().findViewById(R.id.ratingContainerView);
        mPriceTextView = getView().findViewById(R.id.priceTextView);
        mInStockTextView = getView().findViewById(R.id.inStockTextView);
        mOutOfStockTextView = getView().findViewById(R.id.outOfStockTextView);
        final View productInfoContainerView = getView().findViewById(R.id.productInfoContainerView);
        final ImageView imageView = getView().findViewById(R.id.imageView);
        final TextView titleTextView = getView().findViewById(R.id.titleTextView);
        final ImageView primeLogoImageView = getView().findViewById(R.id.primeLogoImageView);
        final Button button = getView().findViewById(R.id.viewOnAmazonButton);

        // Each lambda captures the product passed to this call, so after a rebind, taps report the
        // new product.
        productInfoContainerView.setOnClickListener(v -> onItemProductInfoClick(amazonProductDetails));
        imageView.setImageBitmap(amazonProductDetails.mImageBitmap);
        imageView.setOnClickListener(v -> onItemProductImageClick(amazonProductDetails));
        titleTextView.setText(amazonProductDetails.mTitle);
        // mIsPrimeEligible is a Boolean that may be null; null counts as not eligible, and the
        // null check stops unboxing from throwing. GONE also frees the logo's space in the layout.
        final boolean showPrimeLogo = amazonProductDetails.mIsPrimeEligible != null
                && amazonProductDetails.mIsPrimeEligible;
        primeLogoImageView.setVisibility(showPrimeLogo ? View.VISIBLE : View.GONE);
        button.setOnClickListener(v -> onViewOnAmazonClick(amazonProductDetails));
        // When stars are not shown, the container is set to GONE, so stars from an earlier bind of
        // a reused view cannot linger.
        if (amazonProductDetails.shouldShowStarsAndReviewCount()) {
            mRatingContainerView.setVisibility(View.VISIBLE);
            this.starRatingRenderer.updateStarRatings(mRatingContainerView,
                    amazonProductDetails.mNumFullStars, amazonProductDetails.mHasHalfStar);
        } else {
            mRatingContainerView.setVisibility(View.GONE);
        }

        // Three states: null hides both labels, true shows only "in stock", false shows only "out
        // of stock". Each branch sets both views so no earlier state survives.
        final Boolean hasStockOnHand = amazonProductDetails.getHasStockOnHand();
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

        // The null check on mAmazonPrice runs first, so mDisplayString is never read through null.
        // For example, a price whose display string is "" is hidden rather than shown blank.
        if (amazonProductDetails.mAmazonPrice == null
                || Strings.isNullOrEmpty(amazonProductDetails.mAmazonPrice.mDisplayString)) {
            mPriceTextView.setVisibility(View.GONE);
        } else {
            mPriceTextView.setVisibility(View.VISIBLE);
            mPriceTextView.setAmazonPrice(amazonProductDetails.mAmazonPrice);
        }
    }

    /**
     * Handles a click on the View on Amazon button.
     * @param amazonProductDetails The product represented by the element clicked.
     */
    public abstract void onViewOnAmazonClick(@NonNull final AmazonProductDetails amazonProductDetails);

    /**
     * Handles a click on the thumbnail image in the element.
     * @param amazonProductDetails The product represented by the element clicked.
     */
    public abstract void onItemProductImageClick(@NonNull final AmazonProductDetails amazonProductDetails);


}
