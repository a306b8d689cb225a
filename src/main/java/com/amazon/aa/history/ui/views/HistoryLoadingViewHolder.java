package com.amazon.aa.history.ui.views;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.aa.history.data.HistoryCard;
import com.amazon.aa.settings.provider.R;

/**
 * Loading view holder for the history card stack.
 */
public class HistoryLoadingViewHolder extends HistoryViewHolder {
    private final ImageView mImageView;
    private final TextView mLoadingTextView;

    /**
     * Constructor for creating the HistoryViewHolder
     *
     * @param context context
     * @param view    view
     */
    public HistoryLoadingViewHolder(final Context context, final View view) {
        super(context, view);
        mImageView = (ImageView) view.findViewById(R.id.loading_spinner);
        mLoadingTextView = (TextView) view.findViewById(R.id.loading_text);
    }

    /**
     * Updates the view to display the loading animation. Card may be null.
     * @param card
     */
    @Override
    public void updateView(final HistoryCard card) {
        final String loadingText = mContext.getResources().getString(R.string.lodestar_loading_text);
        mLoadingTextView.setText(loadingText);
        // The rotation starts again on every bind; the card is ignored.
        final Animation rotateImage = AnimationUtils.loadAnimation(mContext, R.anim.rotate);
        mImageView.startAnimation(rotateImage);
    }
}
