package com.amazon.aa.core.dualscreen.ui.view;

import static com.google.common.base.Preconditions.checkNotNull;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.aa.core.R;
import com.amazon.aa.core.comparison.model.RSCompResult;
import com.amazon.aa.core.comparison.model.XCompResult;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.dossier.SubtagFeatureComponents;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.product.model.AmazonProductDetails;
import com.amazon.aa.core.product.view.MultiProductsCarouselViewHolder;
import com.amazon.aa.core.product.view.MultiProductsCarouselViewHolderFactory;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import javax.annotation.Nonnull;

/**
 * ViewHolder for the RSComp card.
 *
 * This Card is responsible for rendering RSComp products in a carousel.
 */
public class RSCompViewHolder implements MultiProductsCarouselViewHolder.Delegate {

    // The delegate for handling the RSCompViewHolder responses.
    public interface Delegate {

        /**
         * Called when the user clicks this product.
         *
         * @param rsCompResult {@link XCompResult}.
         * @param eventLocation a {@link SubtagFeatureComponents.EventLocation}. An event location which the click occurs.
         */
        void onProductClick(XCompResult rsCompResult, AmazonProductDetails amazonProductDetailsFromProductMatch, SubtagFeatureComponents.EventLocation eventLocation);

        /**
         * Called when the user clicks this discovery more occurs.
         *
         * @param rsCompResult {@link RSCompResult}.
         * @param eventLocation a {@link SubtagFeatureComponents.EventLocation}. An event location which the click occurs.
         */
        void onDiscoverMoreClick(RSCompResult rsCompResult, SubtagFeatureComponents.EventLocation eventLocation);
    }

    public final Context mContext;

    public final TextView mTitleTextView;

    public final TextView mResultCountsOnAmazonView;

    public final View mDiscoverMoreButton;

    public final RSCompViewHolder.Delegate mDelegate;

    public final MultiProductsCarouselViewHolder mMultiProductsCarouselViewHolder;

    public final ViewGroup mViewGroup;

    public final EngagementMetricsPublisher mEngagementMetricsPublisher;

    /**
     * Null until a result is assigned from outside this class. The product click handlers ignore
     * clicks while it is null.
     */
    public RSCompResult mRSCompResult;

    /**
     * ViewHolder constructor for an RSComp view.
     *
     * @param context the context.
     * @param parent the parent viewgroup to attach to.
     * @param metricsPublisher the engagement metrics publisher for engagement metrics.
     * @param multiProductsCarouselViewHolderFactory the multi product carousel view holder factory.
     * @param delegate the delegate for handling interactions on the view.
     */
    public RSCompViewHolder(final Context context,
                            final ViewGroup parent,
                            final EngagementMetricsPublisher metricsPublisher,
                            final MultiProductsCarouselViewHolderFactory multiProductsCarouselViewHolderFactory,
                            final Delegate delegate) {
        // All four dependencies are checked up front, so a null fails at construction rather than
        // on the first click. The title, count and button lookups below are not checked and may be
        // null if the layout lacks those ids.
        this.mContext = Preconditions.checkNotNull(context);
        this.mViewGroup = Preconditions.checkNotNull(parent);
        this.mEngagementMetricsPublisher = checkNotNull(metricsPublisher);
        this.mDelegate = checkNotNull(delegate);

        // Grab the references to the views.
        mTitleTextView = mViewGroup.findViewById(R.id.titleTextView);
        mResultCountsOnAmazonView = mViewGroup.findViewById(R.id.resultCountsTextView);
        mDiscoverMoreButton = mViewGroup.findViewById(R.id.discoverMoreButton);

        // The parent must contain multiProductDetailsCarouselView. Passing this makes the
        // carousel's image and info clicks arrive in the two callbacks below.
        mMultiProductsCarouselViewHolder = multiProductsCarouselViewHolderFactory.createMultiProductsCarouselViewHolder(
                this.mContext,
                this.mViewGroup.findViewById(R.id.multiProductDetailsCarouselView),
                new RSCompProductViewFactory(this.mContext),
                this
                );
    }

    /**
     * Hides the entire component.
     */
    public void hide() {
        // Hides the whole card, carousel included. GONE also frees its layout space.
        mViewGroup.setVisibility(View.GONE);
    }

/**
 * Handlers for all of the views
 */

/**
 * Handles the Discover More button click.
 *
 *
 * @param rsCompResult the rscomp result.
 * @param view the triggering view.
 */
public void handleDiscoverMoreClick(
        @Nonnull final RSCompResult rsCompResult,
        @Nonnull final View view) {
        // The metric reads mRSCompResult, not the rsCompResult argument. It takes the product
        // match of its first product, so mRSCompResult must be set and its list non-empty when
        // this runs.
        mEngagementMetricsPublisher.recordXCompEngagementMetric(
                "SecondScreen",
                RSCOMP_CLICK_VIEW_METRIC_NAME,
                "SecondScreen",
                ImmutableList.of(Feature.SecondScreen),
                EventType.Click,
                "Expanded.DiscoverMore",
                mRSCompResult.mAmazonProductDetailList.get(0).mProductMatch,
                mRSCompResult.mWorkflowInfo);
        // Delegate is told after the metric is recorded and receives the argument result.
        mDelegate.onDiscoverMoreClick(rsCompResult,
                SubtagFeatureComponents.EventLocation.DiscoverMore);
    }

    /*
     * Implement the carousel view holder callbacks.
     */

    @Override
    public void onMultiProductsItemImageClick(final AmazonProductDetails amazonProductDetailsFromProductMatch, final int position) {
        // A click that arrives before a result is assigned records nothing and is not forwarded.
        if (mRSCompResult != null) {
            mEngagementMetricsPublisher.recordXCompEngagementMetric(
                    "SecondScreen",
                    RSCOMP_PRODUCT_IMAGE_CLICK_VIEW_METRIC_NAME + position,
                    "SecondScreen",
                    ImmutableList.of(Feature.SecondScreen),
                    EventType.Click,
                    "Expanded.Image" + "." + position,
                    amazonProductDetailsFromProductMatch.mProductMatch,
                    mRSCompResult.mWorkflowInfo);
            mDelegate.onProductClick(mRSCompResult, amazonProductDetailsFromProductMatch, SubtagFeatureComponents.EventLocation.ProductImage);
        }

    }

    @Override
    public void onMultiProductsItemInfoClick(final AmazonProductDetails amazonProductDetailsFromProductMatch, final int position) {
        if (mRSCompResult != null) {
            mEngagementMetricsPublisher.recordXCompEngagementMetric(
                    "SecondScreen",
                    RSCOMP_PRODUCT_DETAILS_CLICK_VIEW_METRIC_NAME + position,
                    "SecondScreen",
                    ImmutableList.of(Feature.SecondScreen),
                    EventType.Click,
                    "Expanded.ProductDetails" + "." + position,
                    amazonProductDetailsFromProductMatch.mProductMatch,
                    mRSCompResult.mWorkflowInfo);
            // Same flow as the image click, but reported as a ProductInfo location.
            mDelegate.onProductClick(mRSCompResult, amazonProductDetailsFromProductMatch, SubtagFeatureComponents.EventLocation.ProductInfo);
        }
    }

    // Constants
    private static final String RSCOMP_CLICK_VIEW_METRIC_NAME = "RSComp.Exp.View.Click";
    /**
     * These prefixes end in "." because the item position is appended to them.
     */
    private static final String RSCOMP_PRODUCT_IMAGE_CLICK_VIEW_METRIC_NAME = "RSComp.Exp.Img.Click.";
    private static final String RSCOMP_PRODUCT_DETAILS_CLICK_VIEW_METRIC_NAME = "RSComp.Exp.Det.Click.";
}
