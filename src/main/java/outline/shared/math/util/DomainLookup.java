package outline.shared.math.util;

/**
 * The app's outlined math helpers for the floating button's physics and rails.
 */
public final class DomainLookup {
    private DomainLookup() {
    }

    /**
     * @return the y at x of the line through (x0, y0) with the slope m.
     */
    public static double projectY(final double x, final double x0, final double m, final double y0) {
        // E.g. x = 3 on the line through (1, 5) with slope 2 gives 5 + 2 * 2 = 9.
        return y0 + m * (x - x0);
    }

    /**
     * @return the value limited to the range min..max.
     */
    public static double clamp(final double value, final double min, final double max) {
        // If min > max the result is min; a NaN value stays NaN.
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Maps a value of the range that starts at oldStart and spans oldLength onto the range that
     * starts at newStart and spans newLength.
     */
    public static double getPositionInNewRange(final double oldLength, final double oldStart, final double value,
                                               final double newLength, final double newStart) {
        // E.g. 5 in 0..10 mapped onto 100..200 gives 150; an oldLength of 0 gives Infinity or NaN.
        return newStart + (value - oldStart) * newLength / oldLength;
    }
}
