package com.amazon.aa.core.match.ui.context;

import com.amazon.aa.core.match.math.units.Dimensions;
import com.amazon.aa.core.match.math.units.Position;

/**
 * Immutable object which expresses the layout position and dimensions of a view, including which
 * side of the screen the view is located (left or right).
 */
public final class ViewLayout {

    public final Location mLocation;
    public final Position mPosition;
    public final Dimensions mDimensions;

    /**
     * Creates a new instance with the given location, position, and dimensions parameters.
     *
     * @throws IllegalArgumentException if any of the given parameters is null.
     */
    public ViewLayout(final Location location, final Position position, final Dimensions dimensions) {
        // Checked in parameter order, so only the first null argument is reported.
        if (location == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "location"));
        } else if (position == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "position"));
        } else if (dimensions == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "dimensions"));
        }

        // The fields are final and assigned only here, so a layout never changes after
        // construction.
        mLocation = location;
        mPosition = position;
        mDimensions = dimensions;
    }

    /**
     * The desired location for the FAB
     *
     * Locations:
     * Left - The FAB should be on the left rail
     * Right - The FAB should be on the right rail
     */
    public enum Location {
        /**
         * Only two rails exist, matching the left and right marker ranges in FabRails.
         */
        Left, Right
    }
}
