package com.amazon.aa.core.common.view;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Allows for the setting of an alternative font face and size.  Note that if setting the text to
 * the {@link android.widget.TextView}, then setting the font size to a value less than a
 * previously applied font size will leave the lower portion of the smaller text chopped off.  To
 * have the smaller font top-aligned with other larger fonts in a string sequence, then share the
 * same {@link CustomFormattingSpan} instance.<br>
 * <br>
 * By design, the {@link CustomFormattingSpan} is going to be for writing <tt>$XX.YY</tt>, where
 * XX is large (e.g., '25') but YY is small (e.g., '99').
 */
public class CustomFormattingSpan extends MetricAffectingSpan {

    /**
     * The text whose bounds are used for top alignment.
     */
    public final String mText;

    /**
     * The target font-type after this span is applied to the text view.
     */
    public final Typeface mType;

    /**
     * The target font-size in pixels after this span is applied to the text view.
     */
    public final float mPixelSize;

    /**
     * Constructor which takes in the current text and the desired font and size that the {@code
     * text} will be displayed in.  If the same text uses multiple font sizes, then the {@code
     * text} is used to create top-alignment consistency.
     *
     * @param text the to-be-formatted text (non-<tt>null</tt>)
     * @param type the font face (non-<tt>null</tt>)
     * @param px   the font size in pixels
     */
    public CustomFormattingSpan(final String text, final Typeface type, final float px) {
        if (text == null) {
            throw new NullPointerException();
        }
        mText = text;

        if (type == null) {
            throw new NullPointerException();
        }
        mType = type;

        mPixelSize = px;
    }

    /**
     * Sets the font size to the supplied text paint, which will adjust the paint's {@link
     * TextPaint#baselineShift} to top-align the font size with other spans in the text string.
     *
     * @param paint the text paint
     */
    public final void setSizeAndAlignTop(final TextPaint paint) {
        // get the bounds of the default text
        final Rect textRectOriginal = new Rect();
        // Measures the same string both times, so the difference comes only from the size change
        // and not from the glyphs.
        paint.getTextBounds(mText, 0, mText.length(), textRectOriginal);
        // Gives negative height (top minus bottom), e.g. a top of -30 and a bottom of 5 give -35.
        final int textOffsetY = textRectOriginal.top - textRectOriginal.bottom;

        // get the bounds of the new text size
        paint.setTextSize(mPixelSize);
        final Rect textRectAfter = new Rect();
        paint.getTextBounds(mText, 0, mText.length(), textRectAfter);
        final int textOffsetYAfter = textRectAfter.top - textRectAfter.bottom;

        // remove this difference to keep text aligned post-resize
        paint.baselineShift += textOffsetY - textOffsetYAfter;
    }

    @Override
    public void updateDrawState(final TextPaint paint) {
        // Resizes only when the size differs, so a paint already at mPixelSize keeps its baseline
        // shift.
        if (paint.getTextSize() != mPixelSize) {
            setSizeAndAlignTop(paint);
        }
        paint.setTypeface(mType);
    }

    @Override
    public void updateMeasureState(final TextPaint paintToMeasure) {
        // Must match updateDrawState so that measured and drawn positions agree.
        if (paintToMeasure.getTextSize() != mPixelSize) {
            setSizeAndAlignTop(paintToMeasure);
        }
        paintToMeasure.setTypeface(mType);
    }
}
