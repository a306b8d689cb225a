/*
 * Binds a web history card. onUpdateView copies the page title and URL from the card's web history
 * item into two text views and shows the bookmark icon only for bookmarked pages. The inner card
 * view, not the whole item view, is returned as the swipeable portion.
 */
package com.amazon.aa.common.ui.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.amazon.aa.common.data.InAppListCard;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.common.view.CustomFontTextView;
import com.amazon.aa.core.webbrowser.WebHistoryItem;
import com.amazon.aa.settings.provider.R;

/**
 * ViewHolder for web history card view
 *
 */
public class WebHistoryCardViewHolder extends InAppCardViewHolder implements InAppSwipeableCardViewHolder  {
    public final View mWebHistoryCardView;
    public final CustomFontTextView mWebPageTitleTextView;
    public final CustomFontTextView mWebPageUrlTextView;
    public final ImageView mBookmarkImageView;

    /**
     * Construct a WebHistoryCardViewHolder
     *
     * @param context Context
     * @param cardView view for the InAppCard
     */
    public WebHistoryCardViewHolder(final Context context, final View cardView) {
        super(context, cardView);

        mWebHistoryCardView = cardView.findViewById(R.id.web_history_card);
        mWebPageTitleTextView = (CustomFontTextView) cardView.findViewById(R.id.web_page_title);
        mWebPageUrlTextView = (CustomFontTextView) cardView.findViewById(R.id.web_page_url);
        mBookmarkImageView = (ImageView) cardView.findViewById(R.id.bookmark_image);
    }

    @Override
    public View getSwipeableView() {
        return mWebHistoryCardView;
    }

    @Override
    public void onUpdateView(final InAppListCard cardData) {
        final WebHistoryItem webHistoryItem = cardData.mWebHistoryItem;
        // A card without a web history item is logged and the bind stops, so the views keep their
        // earlier contents.
        if (webHistoryItem == null) {
            Log.e(WebHistoryCardViewHolder.class, "ProductResult is null when trying to update product view");
            return;
        }
        mWebPageTitleTextView.setText(webHistoryItem.pageTitle);
        mWebPageUrlTextView.setText(webHistoryItem.url);

        // Visibility is set both ways because a recycled holder may still show the icon from an
        // earlier bookmarked page.
        mBookmarkImageView.setVisibility(webHistoryItem.isBookmark ? View.VISIBLE: View.GONE);
    }
}
