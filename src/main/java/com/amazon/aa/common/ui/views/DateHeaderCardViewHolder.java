/*
 * Binds a date header card in the in-app list. onUpdateView reads the card's date-header item,
 * picks a localized label for the time bucket it names, and shows or hides a separator line. The
 * strings come from the application context held by the base holder. The two child views are
 * looked up once in the constructor, so each later bind only changes their contents.
 */
package com.amazon.aa.common.ui.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.amazon.aa.common.data.InAppListCard;
import com.amazon.aa.common.data.InAppListDateHeaderItem;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.settings.provider.R;

/**
 * ViewHolder for date header card view
 *
 */
public class DateHeaderCardViewHolder extends InAppCardViewHolder {
    public final TextView mDateHeader;
    public final View mSeparatorView;

    /**
     * Construct a DateHeaderCardViewHolder
     *
     * @param context Context
     * @param cardView view for the InAppCard
     */
    public DateHeaderCardViewHolder(final Context context, final View cardView) {
        super(context, cardView);
        // Both views are found once here, so rebinding a recycled holder does not search the view
        // tree again.
        mDateHeader = (TextView) cardView.findViewById(R.id.date_header);
        mSeparatorView = cardView.findViewById(R.id.date_separator);
    }

    @Override
    public void onUpdateView(final InAppListCard inAppListCard) {
        final InAppListDateHeaderItem inAppListDateHeaderItem = inAppListCard.mInAppListDateHeaderItem;
        // A card with no date-header item is logged and skipped, and the views keep whatever they
        // were last bound to.
        if (inAppListDateHeaderItem == null) {
            Log.e(DateHeaderCardViewHolder.class, "inAppListDateHeaderItem was null when trying to update history date header view!");
            return;
        }

        final String dateHeaderText;
        switch (inAppListDateHeaderItem.inAppListDateHeader) {
            case TODAY:
                dateHeaderText = mContext.getResources().getString(R.string.lodestar_today_text);
                break;
            case YESTERDAY:
                dateHeaderText = mContext.getResources().getString(R.string.lodestar_yesterday_text);
                break;
            case THIS_WEEK:
                dateHeaderText = mContext.getResources().getString(R.string.lodestar_this_week_text);
                break;
            case LAST_WEEK:
                dateHeaderText = mContext.getResources().getString(R.string.lodestar_last_week_text);
                break;
            // OLDER and any bucket not listed above share the older-finds label, so every bucket
            // value still gets a header.
            case OLDER:
                //Intentional fallthrough
            default:
                dateHeaderText = mContext.getResources().getString(R.string.lodestar_older_finds_text);
                break;
        }

        mDateHeader.setText(dateHeaderText);
        // Visibility is set in both directions because a recycled holder may still show the
        // separator from an earlier card.
        mSeparatorView.setVisibility(inAppListDateHeaderItem.separator ? View.VISIBLE : View.GONE);
    }
}
