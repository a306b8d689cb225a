package com.amazon.aa.core.match.ui.context;

import android.content.Context;
import android.graphics.Rect;
import android.util.Range;

import com.amazon.aa.core.match.math.units.Dimensions;
import com.amazon.aa.core.match.math.units.Position;

import outline.shared.math.util.DomainLookup;

/**
 * Manages translating the FAB's physical position on the screen to a single positive integer
 * offset from the top of left rail. If the FAB is located in the right rail, the offset will
 * be offset by a fixed amount. The left rail will return values between 0 and 4999, and the
 * right rail will return values between 5000 and 9999.
 */

public class FabRails {
    /**
     * The two ranges are adjacent and disjoint, so a marker's rail can be read back from its value
     * alone; both bounds are inclusive.
     */
    public static final Range<Integer> LEFT_RAIL = Range.create(0, 4999);
    public static final Range<Integer> RIGHT_RAIL = Range.create(5000, 9999);

    /**
     * Stored but not read by any method here.
     */
    public final Dimensions mFabDimensions;
    /**
     * Starts as an empty Rect and is never reassigned, so every conversion depends on its bounds
     * being set on this instance from outside.
     */
    public final Rect mRails;
    public final Margins mMargins;
    public final Context mApplicationContext;

    /**
     * Creates a new instance with the FAB dimensions and the margins of the rails.
     *
     * @param fabDimensions The dimensions of the FAB
     * @param leftInset Left margin of the rails
     * @param rightInset Right margin of the rails
     * @param topMargin Top margin, indicative of the top action bar for example
     * @param bottomMargin Bottom margin, for obstructing navigation controls
     * @param applicationContext The application context
     */

    public FabRails(final Dimensions fabDimensions, float leftInset, float rightInset, float topMargin,
                    float bottomMargin, Context applicationContext) {
        mFabDimensions = fabDimensions;
        mRails = new Rect();
        mMargins = new Margins(topMargin, bottomMargin, leftInset, rightInset);
        mApplicationContext = applicationContext;
    }

    /**
     * Gets the FAB location (left or right) for the screen position given in pixels
     *
     * @param position The potential position
     * @return FAB location based on the X value
     */
    public ViewLayout.Location getFabLocation(final Position position) {
        // A point exactly on the center line counts as Left here, while getMarker sends the same
        // point to the right rail.
        return position.mX <= mRails.centerX() ? ViewLayout.Location.Left : ViewLayout.Location.Right;
    }

    /**
     * Clamps the marker to the left and right rail bounds.
     * If left: 0-4999, right: 5000-9999
     *
     * @param marker the marker to be clamped
     * @return the clamped marker value
     */
    public static int clamp(final int marker) {
        // Anything outside the left rail, including negative values, is clamped into the right
        // rail, so -5 becomes 5000, not 0.
        if (LEFT_RAIL.contains(marker)) {
            return marker;
        } else {
            return RIGHT_RAIL.clamp(marker);
        }
    }

    /**
     * Converts a screen position to a marker based on the rails.
     * Left x-axis positions return, 0-4999, right positions return 5000-9999
     * based on the Y offset
     *
     * @param position The screen position
     * @return The marker for the position
     */
    public int getMarker(Position position) {
        // Uses a strict less-than, so an x equal to centerX maps to the right rail, unlike
        // getFabLocation(Position).
        final Range<Integer> railRange = position.mX < mRails.centerX()
                ? LEFT_RAIL
                : RIGHT_RAIL;
        // A zero-height rail makes this length zero, and the mapping divides by it.
        int length = mRails.bottom - mRails.top;
        int start = mRails.top;

        // The y is clamped to the rail first, so positions above or below map to the rail's ends.
        // Example: rails top 100, bottom 1100, y 600 on the right gives 5000 + 0.5 * 4999, about
        // 7500.
        double positionInNewRange = DomainLookup.getPositionInNewRange((double) length, (double) start,
                DomainLookup.clamp(position.mY, mRails.top, mRails.bottom),
                (double) (railRange.getUpper() - railRange.getLower()),
                (double) railRange.getLower());
        // Rounds rather than truncates so a position-to-marker-to-position round trip lands on the
        // nearest marker.
        return (int) Math.round(positionInNewRange);
    }

    /**
     * Converts a marker to a FAB position in pixels based on the rails.
     * The marker is clamped to a value between 0-9999, where values 0-4999 represent the left
     * rail, and 5000-9999 represent the right.
     *
     * @param marker The marker value
     * @return The position, converted to a Point
     */
    public Position getPosition(int marker) {
        // Clamping first guarantees the marker falls in exactly one rail range below.
        int clampedMarker = clamp(marker);
        Range<Integer> railRange;
        float potentialXPosition;
        if (LEFT_RAIL.contains(clampedMarker)) {
            railRange = LEFT_RAIL;
            // The FAB sits with its x at the rail edge, left or right.
            potentialXPosition = mRails.left;
        } else {
            railRange = RIGHT_RAIL;
            potentialXPosition = mRails.right;
        }

        // Inverse of getMarker: marker 7500 on rails top 100, bottom 1100 gives y of about 600.
        final double convertedMarkerPosition = DomainLookup.getPositionInNewRange(
                railRange.getUpper() - railRange.getLower(), railRange.getLower(),
                clampedMarker, mRails.bottom - mRails.top, mRails.top);
        return new Position(potentialXPosition, (float) convertedMarkerPosition);
    }

    /**
     * Gets the FAB location (left or right) for the given FAB x position in marker form
     * left marker positions are 0-4999, right marker positions are 5000-9999
     *
     * @param potentialX The potential x position of the FAB given in FAB marker form
     * @return FAB location based on the X value
     */
    public ViewLayout.Location getFabLocation(final int potentialX) {
        // Clamped first, so negative or oversized markers report Right.
        return LEFT_RAIL.contains(clamp(potentialX)) ? ViewLayout.Location.Left : ViewLayout.Location.Right;
    }

    /**
     * Holds the margins given to the constructor; nothing here applies them to mRails.
     */
    public static final class Margins {
        public final float top;
        public final float bottom;
        public final float left;
        public final float right;

        public Margins(final float top, final float bottom,
                       final float left, final float right) {
            this.top = top;
            this.bottom = bottom;
            this.left = left;
            this.right = right;
        }
    }
}
