/*
 * Renders one Amazon product from a PComp result in the second-screen layout. Clicks on its image,
 * details and view-on-Amazon control each record an engagement metric and are then forwarded as a
 * product click. On every click the delegate is cast to PCompViewHolder, which supplies the
 * current PComp result, the metrics publisher and the outer delegate. Product data is bound once
 * in the constructor, while clicks use whatever result the PCompViewHolder holds at click time.
 */
package com.amazon.aa.core.dualscreen.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.amazon.aa.core.R;
import com.amazon.aa.core.comparison.model.PCompResult;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.dossier.SubtagFeatureComponents;
import com.amazon.aa.core.match.ui.views.StarRatingRenderer;
import com.amazon.aa.core.product.model.AmazonProductDetails;
import com.amazon.aa.core.product.view.SingleProductDetailsItemViewHolderBase;
import com.google.common.collect.ImmutableList;

/**
 * PComp product view pod. BaseHolder for single Amazon Product view
 */
public class PCompProductViewHolder extends SingleProductDetailsItemViewHolderBase {
    @NonNull public final View mView;
    /**
     * Must be a PCompViewHolder, since every click handler casts it; the empty Delegate interface
     * only marks the type.
     */
    @NonNull public final PCompProductViewHolder.Delegate mDelegate;

    public interface Delegate {}

    public PCompProductViewHolder(
            @NonNull Context context,
            @NonNull ViewGroup parent,
            @NonNull final StarRatingRenderer starRatingRenderer,
            @NonNull final PCompResult pCompResult,
            @NonNull Delegate delegate) {
        // The base constructor runs first. The layout is then inflated against parent without
        // attaching it, so the caller must add getView() to the hierarchy.
        super(context, starRatingRenderer);
        LayoutInflater inflater = LayoutInflater.from(context);
        if (parent == null) { throw new NullPointerException(); }
        mView = inflater.inflate(R.layout.lodestar_second_screen_pcomp_product_view, parent, false);
        if (delegate == null) { throw new NullPointerException(); }
        mDelegate = delegate;
        // Binding happens after mView and mDelegate are set. pCompResult is not null-checked, so a
        // null result fails here on field access.
        configureWithProductDetails(pCompResult.mAmazonProductDetails, pCompResult.mWorkflowInfo.customerAttributes);
    }

    /**
     * Returns the view to display.
     */
    @Override
    @NonNull
    public View getView() {
        return mView;
    }

    /**
     * Image click: when the holder has no current PComp result, nothing is recorded or forwarded.
     * Otherwise it records a click metric using the clicked product's match and the holder
     * result's workflow info, then notifies the outer delegate with the ProductImage location.
     */
    @Override
    public void onItemProductImageClick(@NonNull AmazonProductDetails amazonProductDetails) {
        PCompViewHolder holder = (PCompViewHolder)mDelegate;
        if (holder.mPCompResult != null) {
            holder.mEngagementMetricsPublisher.recordXCompEngagementMetric(
                    "SecondScreen",
                    "PComp.Exp.Img.Click",
                    "SecondScreen",
                    ImmutableList.of(Feature.SecondScreen),
                    EventType.Click,
                    "Expanded.Image",
                    amazonProductDetails.mProductMatch,
                    holder.mPCompResult.mWorkflowInfo);
            holder.mDelegate.onProductClick(holder.mPCompResult, amazonProductDetails, SubtagFeatureComponents.EventLocation.ProductImage);
        }
    }

    /**
     * Same flow as the image click, with the product-details metric names and the ProductInfo
     * location.
     */
    @Override
    public void onItemProductInfoClick(@NonNull AmazonProductDetails amazonProductDetails) {
        PCompViewHolder holder = (PCompViewHolder)mDelegate;
        if (holder.mPCompResult != null) {
            holder.mEngagementMetricsPublisher.recordXCompEngagementMetric(
                    "SecondScreen",
                    "PComp.Exp.Det.Click",
                    "SecondScreen",
                    ImmutableList.of(Feature.SecondScreen),
                    EventType.Click,
                    "Expanded.ProductDetails",
                    amazonProductDetails.mProductMatch,
                    holder.mPCompResult.mWorkflowInfo);
            holder.mDelegate.onProductClick(holder.mPCompResult, amazonProductDetails, SubtagFeatureComponents.EventLocation.ProductInfo);
        }
    }

    /**
     * Same flow again, with the view-on-Amazon metric names and the ViewOnAmazon location.
     */
    @Override
    public void onViewOnAmazonClick(@NonNull AmazonProductDetails amazonProductDetails) {
        PCompViewHolder holder = (PCompViewHolder)mDelegate;
        if (holder.mPCompResult != null) {
            holder.mEngagementMetricsPublisher.recordXCompEngagementMetric(
                    "SecondScreen",
                    "PComp.Exp.View.Click",
                    "SecondScreen",
                    ImmutableList.of(Feature.SecondScreen),
                    EventType.Click,
                    "Expanded.ViewOnAmazon",
                    amazonProductDetails.mProductMatch,
                    holder.mPCompResult.mWorkflowInfo);
            holder.mDelegate.onProductClick(holder.mPCompResult, amazonProductDetails, SubtagFeatureComponents.EventLocation.ViewOnAmazon);
        }
    }
}
