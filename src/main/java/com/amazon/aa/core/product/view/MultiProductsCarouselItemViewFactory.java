package com.amazon.aa.core.product.view;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

/**
 * An Interface that have abstract method createMultiProductsCarouselItemViewHolderBase
 *
 */
public interface MultiProductsCarouselItemViewFactory {

    /**
     * Abstract method to construct a MultiProductsCarouselItemViewHolderBase, which is a view
     * holder for different Amazon product item views.
     *
     * @param parent   the parent view of MultiProductsCarouselItemViewHolderBase.
     * @param delegate the delegate of MultiProductsCarouselItemViewHolderBase.
     * @return a MultiProductsCarouselItemViewHolderBase.
     */
    MultiProductsCarouselItemViewHolderBase createMultiProductsCarouselItemViewHolderBase(
            @NonNull ViewGroup parent,
            MultiProductsCarouselItemViewHolderBase.Delegate delegate);
}
