package com.amazon.aa.core.product.view;

import android.content.Context;
import android.view.ViewGroup;

import com.amazon.aa.core.match.ui.views.StarRatingRenderer;
import com.google.common.base.Preconditions;

/**
 * Factory for creating {@link MultiProductsCarouselItemViewHolder}s.
 */

public class MultiProductsCarouselViewFactory {

    /** Application Context */
    private final Context mApplicationContext;

    /**
     * Holders are built with this application context rather than the parent's context, so they
     * get no activity theme from the parent.
     */
    public MultiProductsCarouselViewFactory(final Context applicationContext) {
        mApplicationContext = Preconditions.checkNotNull(applicationContext);
    }

    /**
     * Creates a new {@link MultiProductsCarouselItemViewHolder}.
     *
     * @param parent The parent {@link ViewGroup} that this is contained in.
     * @param delegate An implementation for the required view delegate.
     * @return A new {@link MultiProductsCarouselItemViewHolder}.
     */
    public MultiProductsCarouselItemViewHolder createMultiProductsCarouselItemViewHolder(
            ViewGroup parent, MultiProductsCarouselItemViewHolder.Delegate delegate) {
        // A new holder is created on every call; nothing is cached or reused here.
        return new MultiProductsCarouselItemViewHolder(mApplicationContext, parent,
                new StarRatingRenderer(mApplicationContext), delegate);
    }

}
