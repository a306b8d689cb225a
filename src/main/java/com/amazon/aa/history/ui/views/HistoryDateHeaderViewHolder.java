package com.amazon.aa.history.ui.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.history.data.DateHeader;
import com.amazon.aa.history.data.HistoryCard;
import com.amazon.aa.settings.provider.R;

/**
 * ViewHolder for a date header entry in history.
 */
public class HistoryDateHeaderViewHolder extends HistoryViewHolder {
    private final TextView mDateHeader;

    /**
     * Constructor for creating the HistoryViewHolder
     *
     * @param context context
     * @param view    view
     */
    public HistoryDateHeaderViewHolder(final Context context, final View view) {
        super(context, view);
        mDateHeader = (TextView) view.findViewById(R.id.date_header);
    }

    /**
     * Updates the view to display the entry corresponding appropriately depending on which type of
     * DateHeader the card has. DateHeader may not be null.
     * @param card
     */
    @Override
    public void updateView(final HistoryCard card) {
        final DateHeader dateHeader = card.getDateHeader();

        // A missing header is logged and the view keeps its previous text rather than failing.
        if (dateHeader == null) {
            Log.e(HistoryDateHeaderViewHolder.class,
                    "DateHeader was null when trying to update history date header view!");
        } else {
            String headerLabel;

            switch (dateHeader) {
                case TODAY:
                    headerLabel = mContext.getResources().getString(R.string.lodestar_today_text);
                    break;
                case YESTERDAY:
                    headerLabel = mContext.getResources().getString(R.string.lodestar_yesterday_text);
                    break;
                case THIS_WEEK:
                    headerLabel = mContext.getResources().getString(R.string.lodestar_this_week_text);
                    break;
                case LAST_WEEK:
                    headerLabel = mContext.getResources().getString(R.string.lodestar_last_week_text);
                    break;
                // Any header other than the four named ones, including values added later, shows
                // the older-finds label.
                default:
                    headerLabel = mContext.getResources().getString(R.string.lodestar_older_finds_text);
                    break;
            }

            mDateHeader.setText(headerLabel);
        }
    }
}
