package com.amazon.aa.core.comparison.view;

import static com.google.common.base.Preconditions.checkNotNull;

import android.content.Context;
import android.view.ViewGroup;

import com.amazon.aa.core.comparison.model.PCompResult;
import com.amazon.aa.core.concepts.identity.CustomerAttributes;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.match.ui.views.StarRatingRenderer;
import com.amazon.aa.core.product.model.AmazonProductDetails;
import com.amazon.aa.core.product.view.SingleProductDetailsItemViewHolderFactory;
import com.amazon.aa.core.product.view.SingleProductDetailsViewHolder;

import lombok.NonNull;

/**
 * Shows the details of a single PComp result using the single-product layout from the base class.
 */
public class PCompResultViewHolder extends SingleProductDetailsViewHolder {
    // PComp specific
    @NonNull
    public final PCompResult mPCompResult;
    // Engagement metrics publisher
    @NonNull
    public final EngagementMetricsPublisher mEngagementMetricsPublisher;
    // Delegate
    @NonNull
    public final Delegate mDelegate;

    /**
     * A view holder showing the details of a single PComp result
     *
     * @param context              passed to {@link SingleProductDetailsViewHolder}
     * @param parent               passed to {@link SingleProductDetailsViewHolder}
     * @param pCompResult          the result data each view in the holder represent
     * @param engagementMetricsPublisher publishes engagement metrics
     * @param starRatingRenderer   passed to {@link SingleProductDetailsViewHolder}
     * @param itemViewHolderFactory passed to {@link SingleProductDetailsViewHolder}
     * @param delegate             the delegate of this holder
     */
    public PCompResultViewHolder(final Context context,
                          final ViewGroup parent,
                          final @NonNull PCompResult pCompResult,
                          final @NonNull EngagementMetricsPublisher engagementMetricsPublisher,
                          final StarRatingRenderer starRatingRenderer,
                          final SingleProductDetailsItemViewHolderFactory itemViewHolderFactory,
                          final @NonNull Delegate delegate) {
        // The base constructor must run first because it creates the item and carousel holders
        // configured below.
        super(context, starRatingRenderer, parent, itemViewHolderFactory);

        mPCompResult = checkNotNull(pCompResult);

        final AmazonProductDetails amazonProductDetails = mPCompResult.mAmazonProductDetails;
        // Requires the result's workflow info to be non-null.
        final CustomerAttributes customerAttributes = mPCompResult.mWorkflowInfo.customerAttributes;

        // The item view and the carousel are filled from the same product details.
        mSingleProductDetailsItemViewHolder.configureWithProductDetails(amazonProductDetails, customerAttributes);

        mSingleProductDetailsCarouselViewHolder.configureWithAmazonProductDetails(amazonProductDetails);

        // These are assigned after the views are configured; nothing above reads them.
        mEngagementMetricsPublisher = checkNotNull(engagementMetricsPublisher);
        mDelegate = checkNotNull(delegate);
    }

    public interface Delegate {

    }
}
