package com.amazon.aa.history.ui.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amazon.aa.history.data.HistoryCard;
import com.google.common.base.Preconditions;

/**
 * Base view holder class for history views.
 */
public abstract class HistoryViewHolder extends RecyclerView.ViewHolder {
    /**
     * Application context.
     */
    public final Context mContext;

    /**
     * Constructor for creating the HistoryViewHolder
     *
     * @param context context
     * @param view    view
     */
    public HistoryViewHolder(final Context context, final View view) {
        super(Preconditions.checkNotNull(view));
        // Only the application context is kept, so a holder never holds on to an activity.
        mContext = Preconditions.checkNotNull(context).getApplicationContext();
    }

    /**
     * Updates the view associated with the history item.
     * @param card
     */
    public abstract void updateView(final HistoryCard card);
}
