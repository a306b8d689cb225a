package com.amazon.aa.core.dualscreen.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.amazon.aa.core.match.ui.views.StarRatingRenderer;
import com.amazon.aa.core.product.view.MultiProductsCarouselItemViewFactory;
import com.amazon.aa.core.product.view.MultiProductsCarouselItemViewHolderBase;

/**
 * Builds the product items of the second screen's related-search carousel.
 */
public class RSCompProductViewFactory implements MultiProductsCarouselItemViewFactory {
    public final Context mContext;

    public RSCompProductViewFactory(final Context context) {
        mContext = context;
    }

    @Override
    public MultiProductsCarouselItemViewHolderBase createMultiProductsCarouselItemViewHolderBase(
            @NonNull final ViewGroup parent,
            final MultiProductsCarouselItemViewHolderBase.Delegate delegate) {
        return new RSCompProductViewHolder(mContext, parent, new StarRatingRenderer(mContext), delegate);
    }
}
