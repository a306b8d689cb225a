/*
 * Inflates the combined single-product layout and builds two child holders over it. An item holder
 * is bound to the whole inflated view, and a carousel holder is bound to its
 * singleProductDetailsCarouselView child. The holder passes itself as delegate to both, so a
 * concrete subclass must provide the callbacks of both Delegate interfaces.
 */
package com.amazon.aa.core.product.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.aa.core.R;
import com.amazon.aa.core.match.ui.views.StarRatingRenderer;

import lombok.NonNull;

/**
 * Presents information about a single product in a uniform manner, together with a carousel
 * of further product details.
 */
public abstract class SingleProductDetailsViewHolder implements
        SingleProductDetailsItemViewHolder.Delegate,
        SingleProductDetailsCarouselViewHolder.Delegate {

    public final View mView;
    public final SingleProductDetailsItemViewHolder mSingleProductDetailsItemViewHolder;
    public final SingleProductDetailsCarouselViewHolder mSingleProductDetailsCarouselViewHolder;

    public SingleProductDetailsViewHolder(@NonNull final Context applicationContext,
            final StarRatingRenderer starRatingRenderer,
            @NonNull final ViewGroup parent,
            final SingleProductDetailsItemViewHolderFactory singleProductDetailsItemViewHolderFactory) {
        // attachToRoot is false, so parent only supplies layout parameters; the caller must add
        // mView to a parent itself.
        mView = LayoutInflater.from(applicationContext)
                .inflate(R.layout.lodestar_single_product_details_view, parent, false);
        // The children use the factory's context, while applicationContext is used only for
        // inflating the layout.
        mSingleProductDetailsItemViewHolder = new SingleProductDetailsItemViewHolder(
                singleProductDetailsItemViewHolderFactory.context, mView, starRatingRenderer, this);
        mSingleProductDetailsCarouselViewHolder = new SingleProductDetailsCarouselViewHolder(
                singleProductDetailsItemViewHolderFactory.context,
                mView.findViewById(R.id.singleProductDetailsCarouselView),
                new SingleProductDetailsCarouselItemViewFactory(
                        singleProductDetailsItemViewHolderFactory.context),
                this);
    }
}
