package com.amazon.aa.core.dualscreen.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.aa.core.R;
import com.amazon.aa.core.comparison.model.PCompResult;
import com.amazon.aa.core.match.ui.views.StarRatingRenderer;
import com.amazon.aa.core.product.model.AmazonReview;
import com.amazon.aa.core.product.view.TopReviewsViewHolderBase;

import java.util.Objects;

/**
 * Shows the top review of a PComp result.
 */
public class TopReviewsViewHolder extends TopReviewsViewHolderBase {
    public final View mView;
    public final TopReviewsViewHolder.Delegate mDelegate;

    /**
     * Construct {@code TopReviewsViewHolder} given Context and View Group
     *
     * @param context Context to use to resolve a LayoutInflator
     * @param viewGroup ViewGroup to use to inflate layout from view group
     * @param starRatingRenderer the renderer for showing star ratings
     * @param pCompResult the result whose review is shown
     * @param delegate Delegate for this TopReviewsViewHolder.
     */
    public TopReviewsViewHolder(final Context context, final ViewGroup viewGroup,
                         final StarRatingRenderer starRatingRenderer,
                         final PCompResult pCompResult,
                         final Delegate delegate) {
        super(context, starRatingRenderer);
        // Inflated with attachToRoot false; the caller adds mView to the parent itself.
        mView = LayoutInflater.from(this.context).inflate(R.layout.lodestar_second_screen_top_review_view,
                Objects.requireNonNull(viewGroup), false);
        // Stored as the empty Delegate type but cast to PCompViewHolder on clicks, so any other
        // implementation fails with a ClassCastException.
        mDelegate = Objects.requireNonNull(delegate);
        final AmazonReview amazonReview = pCompResult.mAmazonProductDetails.mAmazonReview;
        // Without a review the view stays unconfigured.
        if (amazonReview != null) {
            configureWithReview(amazonReview);
        }
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void onSeeMoreCustomerReviewsClick() {
        ((PCompViewHolder) mDelegate).onViewCustomerReviewClick();
    }

    @Override
    public void onViewCustomerReviewClick() {
        ((PCompViewHolder) mDelegate).onViewCustomerReviewClick();
    }

    public interface Delegate {
    }
}
