/*
 * Creates the PComp and RSComp view holders used during X-Comp, with one method for each holder
 * type. Each method hands its arguments straight to that holder's constructor. The two result
 * holders also get helpers built fresh on every call: a star rating renderer and a single product
 * details factory for PComp, and a carousel factory for RSComp. Nothing is cached, so each call
 * returns a new holder with its own helpers.
 */
package com.amazon.aa.core.comparison.view;

import android.content.Context;
import android.view.ViewGroup;

import com.amazon.aa.core.comparison.model.PCompResult;
import com.amazon.aa.core.comparison.model.RSCompResult;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.match.ui.views.StarRatingRenderer;
import com.amazon.aa.core.product.view.MultiProductsCarouselViewHolderFactory;
import com.amazon.aa.core.product.view.SingleProductDetailsItemViewHolderFactory;

/**
 * Factory which creates view holders to support views used during the X-Comp process.
 */
public class XCompViewFactory {

    /**
     * XCompFabPreviewViewHolder calls this with the preview container as viewGroup and itself as
     * the delegate.
     */
    public PCompFabPreviewViewHolder createPCompResultFabPreviewViewHolder(
            final Context context,
            final ViewGroup viewGroup,
            final PCompResult pCompResult,
            final EngagementMetricsPublisher engagementMetricsPublisherEx,
            final PCompFabPreviewViewHolder.Delegate delegate) {

        return new PCompFabPreviewViewHolder(
                context, viewGroup, pCompResult, engagementMetricsPublisherEx, delegate);
    }

    public PCompResultViewHolder createPCompResultViewHolder(
            final Context context,
            final ViewGroup viewGroup,
            final PCompResult pCompResult,
            final EngagementMetricsPublisher engagementMetricsPublisherEx,
            final PCompResultViewHolder.Delegate delegate) {

        // Both helpers are built from the same context that the holder receives.
        StarRatingRenderer starRatingRenderer = new StarRatingRenderer(context);
        SingleProductDetailsItemViewHolderFactory singleProductDetailsViewHolderFactory =
                new SingleProductDetailsItemViewHolderFactory(context);

        return new PCompResultViewHolder(
                context,
                viewGroup,
                pCompResult,
                engagementMetricsPublisherEx,
                starRatingRenderer,
                singleProductDetailsViewHolderFactory,
                delegate);
    }

    /**
     * Builds the RSComp preview, the counterpart of createPCompResultFabPreviewViewHolder, with no
     * extra helpers.
     */
    public RSCompFabPreviewViewHolder createRSCompResultFabPreviewViewHolder(
            final Context context,
            final ViewGroup viewGroup,
            final RSCompResult rsCompResult,
            final EngagementMetricsPublisher engagementMetricsPublisherEx,
            final RSCompFabPreviewViewHolder.Delegate delegate) {

        return new RSCompFabPreviewViewHolder(
                context, viewGroup, rsCompResult, engagementMetricsPublisherEx, delegate);
    }

    public RSCompResultViewHolder createRSCompResultViewHolder(
            final Context context,
            final ViewGroup viewGroup,
            final RSCompResult viewModel,
            final EngagementMetricsPublisher engagementMetricsPublisherEx,
            final RSCompResultViewHolder.Delegate delegate) {

        // Unlike the PComp helpers, this factory is built without a context.
        MultiProductsCarouselViewHolderFactory multiProductsCarouselViewHolderFactory =
                new MultiProductsCarouselViewHolderFactory();

        // The viewModel argument is passed through unchanged as the holder's RSComp result.
        return new RSCompResultViewHolder(
                context,
                viewGroup,
                viewModel,
                engagementMetricsPublisherEx,
                multiProductsCarouselViewHolderFactory,
                delegate);
    }

}
