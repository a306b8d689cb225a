/*
 * Binds the loading row of the product list. It ignores the card's contents, sets a localized
 * loading text and starts a rotate animation on the spinner image.
 */
package com.amazon.aa.common.ui.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.aa.common.data.ProductListCard;
import com.amazon.aa.settings.provider.R;

public class ProductListCardLoadingViewHolder extends ProductListCardViewHolder {

    /**
     * Image view for the loading spinner image.
     */
    private final ImageView mImageView;

    /**
     * Text view for the loading text view.
     */
    private final TextView mLoadingTextView;

    public ProductListCardLoadingViewHolder(Context context, @NonNull View view) {
        super(context, view);
        mImageView = (ImageView) view.findViewById(R.id.loading_spinner);
        mLoadingTextView = (TextView) view.findViewById(R.id.loading_text);
    }

    @Override
    public void updateView(@NonNull ProductListCard productListCardItem) {
        mLoadingTextView.setText(mContext.getResources().getString(R.string.lodestar_loading_text));
        // The animation is loaded afresh on each bind, so a recycled holder starts a new rotation
        // rather than reusing an earlier one.
        mImageView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.rotate));
    }
}
