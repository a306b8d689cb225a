package com.amazon.aa.history.ui.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.amazon.aa.history.data.HistoryCard;
import com.amazon.aa.settings.provider.R;

/**
 * Header view holder for the history view.
 */
public class HistoryHeaderViewHolder extends HistoryViewHolder {

    private final TextView mHistoryHeader;

    /**
     * Constructor for creating the HistoryViewHolder
     *
     * @param context context
     * @param view    view
     */
    public HistoryHeaderViewHolder(final Context context, final View view) {
        super(context, view);
        mHistoryHeader = (TextView) view.findViewById(R.id.history_header);
    }

    /**
     * Updates the header text of the history view. Card may be null.
     * @param card
     */
    @Override
    public void updateView(final HistoryCard card) {
        // The text is fixed, so the card argument is ignored and may be null.
        final String headerText = mContext.getResources().getString(R.string.lodestar_recent_finds_header);
        mHistoryHeader.setText(headerText);
    }
}
