package com.amazon.aa.core.dualscreen.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.aa.core.R;
import com.amazon.aa.core.match.ui.views.StarRatingRenderer;
import com.amazon.aa.core.product.view.MultiProductsCarouselItemViewHolderBase;
import com.google.common.base.Preconditions;

/**
 * ViewHolder for RSComp product card.
 *
 * This view is responsible for rendering a single product that will be nested into a carousel of
 * RSComp products.
 */
public class RSCompProductViewHolder extends MultiProductsCarouselItemViewHolderBase {
    /**
     * Root of the inflated product card, returned by getView().
     */
    public final View mView;

    /**
     * ViewHolder Constructor for an RSComp Product.
     * @param context         Context of the view
     * @param parent          Parent ViewGroup of the view
     * @param starRatingRenderer Star Rating Renderer to use in the product card.
     * @param productClickDelegate Delegate handling product card onclick events.
     */
    public RSCompProductViewHolder(
            final Context context,
            final ViewGroup parent,
            final StarRatingRenderer starRatingRenderer,
            final MultiProductsCarouselItemViewHolderBase.Delegate productClickDelegate) {

        // Must run first: it stores the context the inflation below reads.
        super(context, starRatingRenderer, productClickDelegate);

        // The parent only supplies layout params. With attachToRoot false the view is not added to
        // it, so the carousel can place it itself. A null parent fails here, before inflating.
        // this.context is set by the super call above.
        mView = LayoutInflater.from(this.context).inflate(
                R.layout.lodestar_second_screen_rscomp_product_view, Preconditions.checkNotNull(parent), false);
    }

    @Override
    public View getView() {
        return mView;
    }
}
