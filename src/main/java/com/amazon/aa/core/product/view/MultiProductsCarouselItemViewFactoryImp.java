package com.amazon.aa.core.product.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.amazon.aa.core.match.ui.views.StarRatingRenderer;

/**
 * Builds the product items of the overlay's multi-product carousel.
 */
public class MultiProductsCarouselItemViewFactoryImp implements MultiProductsCarouselItemViewFactory {
    public final Context mContext;

    public MultiProductsCarouselItemViewFactoryImp(final Context context) {
        mContext = context;
    }

    @Override
    public MultiProductsCarouselItemViewHolderBase createMultiProductsCarouselItemViewHolderBase(
            @NonNull final ViewGroup parent,
            final MultiProductsCarouselItemViewHolderBase.Delegate delegate) {
        // Each item gets a star renderer of its own, built on the factory's context.
        return new MultiProductsCarouselItemViewHolder(mContext, parent, new StarRatingRenderer(mContext), delegate);
    }
}
