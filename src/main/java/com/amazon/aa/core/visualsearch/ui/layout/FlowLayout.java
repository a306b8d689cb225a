/*
 * Arranges children in rows. onMeasure measures each visible child and stores its top-left
 * position in the child's FlowLayout.LayoutParams x and y, starting a new row when the next child
 * would pass the width. It then sizes the layout to the widest row plus padding. onLayout only
 * places each child at those stored positions, so it relies on a measure pass having run first.
 * generateLayoutParams and checkLayoutParams make sure every child carries this class's
 * LayoutParams, so the casts below succeed.
 */
package com.amazon.aa.core.visualsearch.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * <p>
 * A simple layout that places its children from left to right and starts a new line when a child does not fit in the
 * available width. The behaviour of the class may not be intuitive.
 * </p>
 *
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(final AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Only width and height carry over from a foreign params object; x and y start at 0 until the
     * next measure pass.
     */
    @Override
    public LayoutParams generateLayoutParams(final ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    @Override
    public boolean checkLayoutParams(final ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * The passed bounds are not used; positions come only from the lp x and y values written
     * during onMeasure.
     */
    @Override
    public void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        final int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = this.getChildAt(i);
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
        }
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Measure once we figure out our width
        final int selfWidth = MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingRight();

        // Rows wrap only when the parent gives a limit (EXACTLY or AT_MOST); under UNSPECIFIED
        // every child goes on one row.
        final boolean wrapWidth = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        final int count = this.getChildCount();
        int lineHeight = 0;
        int yPos = this.getPaddingTop();
        int xPos = this.getPaddingLeft();
        int maxLineWidth = 0;
        for (int i = 0; i < count; i++) {
            final View child = this.getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            this.measureChild(child, widthMeasureSpec, heightMeasureSpec);
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Example: size 310 with paddingRight 10 gives selfWidth 300. With paddingLeft 0 and
            // child widths 120, 120, 120, the third child would end at 360 > 300. It wraps: yPos
            // grows by the row height, maxLineWidth becomes 240 and xPos goes back to 0.
            if (wrapWidth && (xPos + child.getMeasuredWidth()) > selfWidth) {
                yPos = yPos + lineHeight;
                lineHeight = 0;
                // This line used to fill the width of the layout. Track the width it needs
                maxLineWidth = Math.max(maxLineWidth, xPos);
                xPos = this.getPaddingLeft();
            }
            lp.x = xPos;
            lp.y = yPos;

            xPos = xPos + child.getMeasuredWidth();

            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }

        // Closes the last row, which no wrap accounted for: adds its height and counts its width.
        yPos += lineHeight;
        maxLineWidth = Math.max(maxLineWidth, xPos);

        final int desiredWidth = maxLineWidth + this.getPaddingRight();
        final int desiredHeight = yPos + this.getPaddingBottom();

        // resolveSize gives the spec size for EXACTLY, the smaller of desired and spec size for
        // AT_MOST, and the desired size for UNSPECIFIED.
        this.setMeasuredDimension(
                ViewGroup.resolveSize(desiredWidth, widthMeasureSpec),
                ViewGroup.resolveSize(desiredHeight, heightMeasureSpec));
    }

    /**
     * x and y are pixel offsets within this layout, padding included, written by onMeasure and
     * read by onLayout.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int x;
        public int y;

        public LayoutParams(final Context context, final AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(final int width, final int height) {
            super(width, height);
        }
    }
}
