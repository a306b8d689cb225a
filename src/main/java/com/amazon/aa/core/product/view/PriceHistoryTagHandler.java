/*
 * Applies a bold typeface to text inside "bold" tags while Html.fromHtml builds its spanned
 * output. An opening tag records the current output length, and the matching closing tag records
 * the end. The closing tag then attaches a formatting span over that range, using a font loaded
 * from the view holder's context assets and the text view's text size.
 */
package com.amazon.aa.core.product.view;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.widget.TextView;

import com.amazon.aa.core.common.view.CustomFormattingSpan;

import org.xml.sax.XMLReader;

/**
 * A '<bold>' tag handler is used to handle html.fromHtml with our custom markup.
 */
public class PriceHistoryTagHandler implements Html.TagHandler {
    /**
     * Only one start offset is held, so each closing tag spans back to the most recent opening
     * tag.
     */
    private int openingTagIndex;
    private int closingTagIndex;

    private final PriceTrackerViewHolder viewHolder;

    private final TextView priceHistorySummaryTextView;

    public PriceHistoryTagHandler(PriceTrackerViewHolder viewHolder, final TextView priceHistorySummaryTextView) {
        this.viewHolder = viewHolder;
        this.priceHistorySummaryTextView = priceHistorySummaryTextView;
    }

    @Override
    public void handleTag(final boolean opening, final String tag, Editable output, final XMLReader xmlReader) {
        if (!tag.equals("bold")) {
            return;
        }

        // Output length at the opening tag is where bold text starts, and output length at the
        // closing tag is where it ends, so the span covers exactly the enclosed text.
        if (opening) {
            openingTagIndex = output.length();
        } else {
            closingTagIndex = output.length();

            Typeface typeface = Typeface.createFromAsset(viewHolder.context.getAssets(), "fonts/AmazonEmber-Bold.ttf");

            output.setSpan(new CustomFormattingSpan("", typeface, this.priceHistorySummaryTextView.getTextSize()),
                    openingTagIndex, closingTagIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
