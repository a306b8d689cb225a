package com.amazon.aa.history;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.settings.provider.R;

/**
 *  Reusable date header card element that gets populated for each Date Header enum.
 */
public class HistoryDateHeaderCard extends RecyclerView.ViewHolder {

    private final TextView mDateHeader;

    /**
     * Intance on HistoryDateHeaderCard.
     * @param view - item view of the RecyclerVIew Card
     */
    public HistoryDateHeaderCard(final View view) {
        super(view);
        mDateHeader = (TextView) view.findViewById(R.id.date_header);
    }

    /**
     * Updates the header card with the appropriate time period text.
     * @param dateHeader - enum header of the time period
     */
    public void updateCard(final CardsFragment.DateHeader dateHeader, final Resources resources) {
        // A null header is logged and skipped, leaving whatever text this reused holder showed
        // before.
        if (dateHeader == null) {
            Log.e(HistoryDateHeaderCard.class, "DateHeader was null when trying to set text");
            return;
        }

        final String headerText;
        switch (dateHeader) {
            case TODAY:
                headerText = resources.getString(R.string.lodestar_today_text);
                break;
            case YESTERDAY:
                headerText = resources.getString(R.string.lodestar_yesterday_text);
                break;
            case THIS_WEEK:
                headerText = resources.getString(R.string.lodestar_this_week_text);
                break;
            case LAST_WEEK:
                headerText = resources.getString(R.string.lodestar_last_week_text);
                break;
            case OLDER_FINDS:
                headerText = resources.getString(R.string.lodestar_older_finds_text);
                break;
            default:
                // Reached only if DateHeader gains a constant not listed above; each new constant
                // needs its own case and string here.
                throw new RuntimeException("Date Header card does not match any of the possible" +
                        " headers");
        }

        mDateHeader.setText(headerText);
    }
}
