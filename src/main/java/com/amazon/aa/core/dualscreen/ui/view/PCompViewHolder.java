/*
 * Owns the PComp section of the second screen and serves as the shared delegate for the product,
 * question-and-answer and top-review child holders, which cast their delegate back to this class.
 * Each click handled here is recorded as a metric through the engagement metrics publisher, then
 * passed to this holder's own delegate with an event location. mPCompResult is the shared state
 * read on every click, and while it is null, clicks do nothing.
 */
package com.amazon.aa.core.dualscreen.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.aa.core.R;
import com.amazon.aa.core.comparison.model.PCompResult;
import com.amazon.aa.core.comparison.model.XCompResult;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.dossier.SubtagFeatureComponents;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.product.model.AmazonProductDetails;
import com.google.common.collect.ImmutableList;

public class PCompViewHolder implements  PCompProductViewHolder.Delegate,
                                                QuestionAndAnswerViewHolder.Delegate,
                                                TopReviewsViewHolder.Delegate {
    @NonNull public final ViewGroup mViewGroup;
    @NonNull public final ProductCardViewFactory mProductCardViewFactory;
    @NonNull public final EngagementMetricsPublisher mEngagementMetricsPublisher;
    @NonNull public final PCompViewHolder.Delegate mDelegate;
    @NonNull public final LinearLayout mXCompResultLinearLayout;

    /**
     * Public and mutable. Child holders read it at click time, so replacing it changes which
     * result later clicks report.
     */
    @Nullable public PCompResult mPCompResult;

    /**
     * Receives clicks after their metric has been recorded. The PComp result is passed as an
     * XCompResult, together with the product and the location where the click happened.
     */
    public interface Delegate {
        /**
         * Notification that the Product was clicked on.
         */
        void onProductClick(@NonNull XCompResult pCompResult,
                            @NonNull AmazonProductDetails amazonProductDetails,
                            @NonNull SubtagFeatureComponents.EventLocation eventLocation);

        /**
         * Notification that the Product review was clicked on.
         */
        void onProductReviewClick(@NonNull XCompResult pCompResult, @NonNull AmazonProductDetails amazonProductDetails,
                                    @NonNull SubtagFeatureComponents.EventLocation eventLocation);

        /**
         * Notification that the Product Question and Answer  was clicked on.
         */
        void onQuestionAndAnswerClick(@NonNull XCompResult pCompResult, @NonNull AmazonProductDetails amazonProductDetails,
                                         @NonNull SubtagFeatureComponents.EventLocation eventLocation);
    }

    public PCompViewHolder(
            @NonNull ViewGroup viewGroup,
            @NonNull ProductCardViewFactory productCardViewFactory,
            @NonNull EngagementMetricsPublisher engagementMetricsPublisher,
            @NonNull final PCompViewHolder.Delegate delegate) {
        // Each argument is checked before it is stored, and the first null in parameter order
        // throws.
        if (viewGroup == null) { throw new NullPointerException(); }
        mViewGroup = viewGroup;
        if (productCardViewFactory == null) { throw new NullPointerException(); }
        mProductCardViewFactory = productCardViewFactory;
        if (engagementMetricsPublisher == null) { throw new NullPointerException(); }
        mEngagementMetricsPublisher = engagementMetricsPublisher;
        if (delegate == null) { throw new NullPointerException(); }
        mDelegate = delegate;

        // Looked up once by id from the given view group.
        mXCompResultLinearLayout = mViewGroup.findViewById(R.id.pcomp_result_container);
    }

    /**
     * Hides only the outer group and leaves its children as they are.
     */
    public void hide() {
        mViewGroup.setVisibility(View.GONE);
    }

    /**
     * Uses the result's own product details for both the metric and the forwarded click, and tags
     * the metric with both the second-screen and top-review features.
     */
    public void onViewCustomerReviewClick(){
        if (mPCompResult != null) {
            mEngagementMetricsPublisher.recordXCompEngagementMetric(
                    "SecondScreen",
                    "PComp.Exp.TopReview.Click",
                    "SecondScreen",
                    ImmutableList.of(Feature.SecondScreen, Feature.TopReview),
                    EventType.Click,
                    "Expanded.TopReview",
                    mPCompResult.mAmazonProductDetails.mProductMatch,
                    mPCompResult.mWorkflowInfo);
            mDelegate.onProductReviewClick(mPCompResult, mPCompResult.mAmazonProductDetails,
                    SubtagFeatureComponents.EventLocation.TopReview);
        }
    }
}
