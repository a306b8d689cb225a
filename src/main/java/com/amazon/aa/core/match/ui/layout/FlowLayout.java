/*
 * Places child views left to right and wraps to a new row when the next child would cross the
 * right padding edge, with row and column gaps read from XML attributes. onMeasure walks the
 * non-GONE children, measuring each, and sums row heights to report its own height. onLayout
 * repeats the same walk using those measured sizes and shifts shorter children down inside their
 * row.
 */
package com.amazon.aa.core.match.ui.layout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

/**
 * A simple flow layout that wraps child views horizontally, growing down as necessary.
 */
public class FlowLayout extends ViewGroup {

    @NonNull private static final String FLOW_HORIZONTAL_SPACING_DIMEN_ID_ATTR =
            "flow_horizontal_spacing_dimen_id";
    @NonNull private static final String FLOW_VERTICAL_SPACING_DIMEN_ID_ATTR =
            "flow_vertical_spacing_dimen_id";
    /**
     * ImmutableSet keeps insertion order, so the res-auto namespace is tried before the library
     * one.
     */
    @NonNull public static final Set<String> XML_NAMESPACES =
            ImmutableSet.of("http://schemas.android.com/apk/res-auto", "http://schemas.android.com/apk/lib/com.amazon.aa.core");

    /**
     * resolveSize uses this width as is under UNSPECIFIED, caps it by the spec under AT_MOST, and
     * ignores it under EXACTLY.
     */
    private static final int DEFAULT_WIDTH = 100;

    /**
     * These are pixel gaps between children in a row and between rows, and each stays 0 when no
     * attribute supplies it.
     */
    public int paddingHorizontal;
    public int paddingVertical;

    public FlowLayout(@NonNull final Context context, @NonNull final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(@NonNull final Context context, @NonNull final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attempt to pull out spacing XML attributes, if present, trying each namespace in turn.
        for (final String xmlNamespace : XML_NAMESPACES) {
            // getAttributeResourceValue returns the default 0 when the attribute is absent, so 0
            // here means not found.
            final int flowHorizontalSpacingDimenId = attrs.getAttributeResourceValue(xmlNamespace, FLOW_HORIZONTAL_SPACING_DIMEN_ID_ATTR, 0);
            final int flowVerticalSpacingDimenId = attrs.getAttributeResourceValue(xmlNamespace, FLOW_VERTICAL_SPACING_DIMEN_ID_ATTR, 0);
            if (flowHorizontalSpacingDimenId != 0) {
                paddingHorizontal = getResources().getDimensionPixelSize(flowHorizontalSpacingDimenId);
            }
            if (flowVerticalSpacingDimenId != 0) {
                paddingVertical = getResources().getDimensionPixelSize(flowVerticalSpacingDimenId);
            }

            // If we found one or both dimensions, we don't need to check the other namespace for anything...
            if (flowHorizontalSpacingDimenId != 0 || flowVerticalSpacingDimenId != 0) {
                // Stopping here means that a namespace supplying only one spacing leaves the other
                // at 0, even if the next namespace defines it.
                break;
            }
        }
    }

    @Override
    public void onLayout(final boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        final int leftPadding = getPaddingLeft();
        final int rightPadding = getPaddingRight();
        final int topPadding = getPaddingTop();
        int x = leftPadding;
        int y = topPadding;

        // place the views
        int heightOfChildWithHighestBoundingBox = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            final int childw = child.getMeasuredWidth();
            final int childh = child.getMeasuredHeight();
            final boolean isNewRow = childh > heightOfChildWithHighestBoundingBox;
            int rowHeight = Math.max(childh, heightOfChildWithHighestBoundingBox);
            // With width 300, side padding 10, childw 100 and paddingHorizontal 10, children land
            // at x 10 and 120, and the third wraps because 230 + 100 + 10 = 340 > 300.
            if (x + childw + rightPadding > width) {
                x = leftPadding;
                // Both branches advance by the previous row's tallest height, since rowHeight is
                // the max of childh and that height.
                y = isNewRow
                        ? y + heightOfChildWithHighestBoundingBox + paddingVertical
                        : y + rowHeight + paddingVertical;
                rowHeight = childh;
            }

            // If the row is taller than this child, add padding (on both sides) to center it in that row.
            final int verticalPaddingDelta = (rowHeight - childh - paddingVertical - getPaddingTop() - getPaddingBottom()) / 2;
            // Shifts only downward, never up; y itself is left unshifted for later children.
            final int childTop = y + Math.max(verticalPaddingDelta, 0);

            child.layout(x, childTop, x + childw, childTop + childh);

            x += childw + paddingHorizontal;
            // After a wrap rowHeight equals childh, so the tracked height restarts from the new
            // row's first child.
            heightOfChildWithHighestBoundingBox = rowHeight;
        }
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int leftPadding = getPaddingLeft();
        final int rightPadding = getPaddingRight();
        final int bottomPadding = getPaddingBottom();
        final int topPadding = getPaddingTop();

        final int width = resolveSize(DEFAULT_WIDTH, widthMeasureSpec);
        int x = leftPadding;
        int y = topPadding;

        int heightOfChildWithHighestBoundingBox = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Passes the horizontal padding, so children may be measured as wide as the space
            // inside the padding.
            child.measure(getChildMeasureSpec(widthMeasureSpec, leftPadding + rightPadding, child.getLayoutParams().width), getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));

            final int childw = child.getMeasuredWidth();
            final int childh = child.getMeasuredHeight();
            final boolean isNewRow = childh > heightOfChildWithHighestBoundingBox;
            final int rowHeight = Math.max(childh, heightOfChildWithHighestBoundingBox);
            if (x + childw + rightPadding > width) {
                x = leftPadding;
                y = isNewRow
                        ? y + heightOfChildWithHighestBoundingBox + paddingVertical
                        : y + rowHeight + paddingVertical;
                // A wrap starts the new row's height at this child, and otherwise the row keeps
                // its tallest child.
                heightOfChildWithHighestBoundingBox = childh;
            } else {
                heightOfChildWithHighestBoundingBox = rowHeight;
            }

            x += childw + paddingHorizontal;
        }
        // With two rows of 40, paddingVertical 8 and top and bottom padding 10, y ends at 58 and
        // the height is 40 + 58 + 10 = 108.
        final int heightOfMeasure = heightOfChildWithHighestBoundingBox + y + bottomPadding;
        setMeasuredDimension(width, resolveSize(heightOfMeasure, heightMeasureSpec));
    }
}
