/*
 * Binds a section-header row of the product list. It reads the card's ProductListDateHeader and
 * shows the matching localized label, so items are grouped under relative dates. A card without a
 * header value is logged, and the view is left as it was.
 */
package com.amazon.aa.common.ui.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.amazon.aa.common.data.ProductListCard;
import com.amazon.aa.common.data.ProductListDateHeader;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.settings.provider.R;

/**
 * ViewHolder for the date cards that split product list items into sections.
 */
public class ProductListCardDateHeaderViewHolder extends ProductListCardViewHolder {

    private final TextView mDateHeader;

    public ProductListCardDateHeaderViewHolder(Context context, @NonNull View view) {
        super(context, view);
        // The bound layout must contain a TextView with this id, because the cast and the later
        // setText depend on it.
        mDateHeader = (TextView) view.findViewById(R.id.date_header);
    }

    @Override
    public void updateView(@NonNull ProductListCard productListCardItem) {
        ProductListDateHeader dateHeader = productListCardItem.getProductListDateHeader();
        // Returning early keeps whatever text this recycled holder showed for its previous card.
        if (dateHeader == null) {
            Log.e(ProductListCardDateHeaderViewHolder.class, "ProductListDateHeader was null when "
                    + "trying to update history date header view!");
            return;
        }

        String dateString;
        switch (dateHeader) {
            case TODAY:
                // mContext is the application context that the base class stores, so resource
                // lookups don't hold an activity.
                dateString = mContext.getResources().getString(R.string.lodestar_today_text);
                break;
            case YESTERDAY:
                dateString = mContext.getResources().getString(R.string.lodestar_yesterday_text);
                break;
            case THIS_WEEK:
                dateString = mContext.getResources().getString(R.string.lodestar_this_week_text);
                break;
            case LAST_WEEK:
                dateString = mContext.getResources().getString(R.string.lodestar_last_week_text);
                break;
            // Any header value other than the four named ones falls back to the older-finds label.
            default:
                dateString = mContext.getResources().getString(R.string.lodestar_older_finds_text);
                break;
        }

        mDateHeader.setText(dateString);
    }
}
