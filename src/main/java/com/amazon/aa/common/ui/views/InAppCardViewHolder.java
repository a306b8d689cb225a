package com.amazon.aa.common.ui.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amazon.aa.common.data.InAppListCard;
import com.amazon.aa.common.ui.listeners.InAppListCardViewOnClickListener;

/**
 * Base class for ViewHolder for all InAppCard views
 *
 */
public abstract class InAppCardViewHolder extends RecyclerView.ViewHolder {
    /**
     * Android application context object used for resolving resources (strings, images, etc)
     */
    public final Context mContext;

    public InAppListCardViewOnClickListener<InAppListCard> mOnClickListener;

    /**
     * Construct InAppCardViewHolder
     *
     * @param context Android context object
     * @param cardView View for the card
     */
    public InAppCardViewHolder(final Context context, final View cardView) {
        // The view check runs after super, so a null view is seen by the parent constructor first.
        super(cardView);
        if (cardView == null) {
            throw new NullPointerException();
        }

        if (context == null) {
            throw new NullPointerException();
        }
        // Only the application context is kept, so the holder cannot keep an activity alive; it is
        // used just for resources.
        mContext = context.getApplicationContext();
    }

    /**
     * Update View for the ViewHolder using given InAppListCard data
     *
     * @param inAppListCard the InAppListCard to use to update the view
     */
    public abstract void onUpdateView(final InAppListCard inAppListCard);

    /**
     * The click is dropped silently when no listener has been set.
     */
    public void dispatchCardClick(final InAppListCard inAppListCard, final View cardView) {
        if (mOnClickListener != null) {
            mOnClickListener.onCardViewClicked(cardView, inAppListCard);
        }
    }
}
