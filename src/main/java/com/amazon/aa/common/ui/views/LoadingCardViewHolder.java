/*
 * Binds the loading placeholder card. The constructor finds the spinner image and the text view,
 * and each bind sets a fixed loading message and starts a rotation animation on the spinner,
 * ignoring the card data passed in.
 */
package com.amazon.aa.common.ui.views;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.aa.common.data.InAppListCard;
import com.amazon.aa.settings.provider.R;

/**
 * ViewHolder for loading card view
 *
 */
public class LoadingCardViewHolder extends InAppCardViewHolder {
    public final ImageView mImageView;
    public final TextView mLoadingTextView;

    /**
     * Construct a LoadingCardViewHolder
     *
     * @param context Context
     * @param cardView view for the InAppCard
     */
    public LoadingCardViewHolder(final Context context, final View cardView) {
        super(context, cardView);
        mImageView = (ImageView) cardView.findViewById(R.id.loading_spinner);
        mLoadingTextView = (TextView) cardView.findViewById(R.id.loading_text);
    }

    @Override
    public void onUpdateView(final InAppListCard inAppListCard) {
        mLoadingTextView.setText(mContext.getResources().getString(R.string.lodestar_loading_text));
        // A new animation is loaded from resources on every bind, so rebinding restarts the spin
        // from the beginning.
        mImageView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.rotate));
    }
}
