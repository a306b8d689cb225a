package com.amazon.aa.core.product.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * Factory class for constructing MultiProductsCarouselViewHolder
 */
public class MultiProductsCarouselViewHolderFactory {
    /**
     * Creates a MultiProductsCarouselViewHolder
     *
     * @param context                            The Context for this view.
     * @param multiProductsCarouselItemView        The view that will contain the multiple products.
     * @param multiProductsCarouselItemViewFactory The viewFactory that can be used to configure
     *                                           multiple product item view.
     * @param delegate                           The delegate of Delegate.
     * @return A MultiProductsCarouselViewHolder View.
     */
    public MultiProductsCarouselViewHolder createMultiProductsCarouselViewHolder(
            @NonNull Context context, @NonNull View multiProductsCarouselItemView,
            @NonNull MultiProductsCarouselItemViewFactory multiProductsCarouselItemViewFactory,
            @NonNull MultiProductsCarouselViewHolder.Delegate delegate) {

        // A new holder is built on every call; all arguments are checked for null by the
        // constructor.
        return new MultiProductsCarouselViewHolder(context, multiProductsCarouselItemView,
                multiProductsCarouselItemViewFactory, delegate);
    }
}
