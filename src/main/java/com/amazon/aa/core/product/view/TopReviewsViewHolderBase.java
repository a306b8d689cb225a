package com.amazon.aa.core.product.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.aa.core.R;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.match.ui.views.StarRatingRenderer;
import com.amazon.aa.core.product.model.AmazonReview;
import com.amazon.aa.core.view.RemoteImageUrlLoader;
import com.amazon.aa.core.view.RemoteImageUrlLoaderProvider;

import java.text.SimpleDateFormat;
import java.util.Locale;

import lombok.NonNull;

public abstract class TopReviewsViewHolderBase {

    public final Context context;
    @NonNull public final StarRatingRenderer starRatingRenderer;

    /**
     * Constructor for TopReviewsViewHolderBase
     *
     * @param context  The Context the view is running in, through which it can
     *                 access the current theme, resources, etc.
     * @param starRatingRenderer The renderer to present a numerical rating value as a pictorial
     *                 representation with stars.
     */
    public TopReviewsViewHolderBase(@NonNull final Context context,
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
     * For Customer Reviews components
     */
    public abstract void onViewCustomerReviewClick();

    /**
     * For Customer Reviews components
     */
    public abstract void onSeeMoreCustomerReviewsClick();

    public void configureWithReview(final AmazonReview amazonReview) {
        final ImageView reviewerImageView = getView().findViewById(R.id.reviewerImageView);
        final TextView reviewTitleTextView = getView().findViewById(R.id.reviewTitleTextView);
        final TextView reviewBodyTextView = getView().findViewById(R.id.reviewBodyTextView);
        final TextView reviewDateTextView = getView().findViewById(R.id.reviewDateTextView);
        final TextView reviewerNameTextView = getView().findViewById(R.id.reviewerNameTextView);
        final View starRatingView = getView().findViewById(R.id.starRatingView);
        final View reviewContentView = getView().findViewById(R.id.contentView);
        // Views are looked up on each bind because getView() is supplied by the subclass after
        // construction.
        final TextView seeMoreCustomerReviewsTextView = getView().findViewById(R.id.seeMoreReviewsTextView);

        reviewContentView.setOnClickListener(v -> onViewCustomerReviewClick());
        seeMoreCustomerReviewsTextView.setOnClickListener(v -> onSeeMoreCustomerReviewsClick());

        // Set default review profile pic image
        reviewerImageView.setImageResource(R.drawable.customer_placeholder_image);
        // Obtains the shared loader from the current Domain, registering a new one from this
        // context only if none exists yet.
        final RemoteImageUrlLoader remoteImageUrlLoader = Domain.sCurrent.getOrRegister(
                RemoteImageUrlLoader.class, new RemoteImageUrlLoaderProvider(context));
        if (amazonReview.mImageUrl != null) {
            // Set user profile pic image
            remoteImageUrlLoader.loadCircleImageUrl(amazonReview.mImageUrl, reviewerImageView);
        }

        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
        // A missing submission date shows an empty string instead of the last bound date.
        final String reviewDate = amazonReview.mSubmissionDate!= null
                ? simpleDateFormat.format(amazonReview.mSubmissionDate)
                : "";
        reviewDateTextView.setText(reviewDate);
        reviewerNameTextView.setText(amazonReview.mAuthorName);
        reviewTitleTextView.setText(amazonReview.mTitle);
        reviewBodyTextView.setText(amazonReview.mText);

        // Compute star metadata
        final boolean hasHalfStar = (Math.round(amazonReview.mRating * 2) % 2) == 1;
        final int numFullStars = (int) Math.floor(amazonReview.mRating);

        starRatingRenderer.updateStarRatings(starRatingView, numFullStars, hasHalfStar);
    }
}
