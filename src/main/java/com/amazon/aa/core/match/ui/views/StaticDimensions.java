/*
 * Immutable pair of optional width and height values. NONE has both absent, and null Optionals are
 * rejected with IllegalArgumentException, so callers test for presence instead of null.
 */
package com.amazon.aa.core.match.ui.views;

import com.google.common.base.Optional;

final public class StaticDimensions {

    public static final StaticDimensions NONE =
            new StaticDimensions(
                    Optional.<Float>absent(),
                    Optional.<Float>absent()
            );

    public final Optional<Float> width;
    public final Optional<Float> height;


    public StaticDimensions(final Optional<Float> width, final Optional<Float> height) {

        if(width == null) throw new IllegalArgumentException(String.format("%s must not be null", "width"));
        if(height == null) throw new IllegalArgumentException(String.format("%s must not be null", "height"));

        this.width = width;
        this.height = height;
    }

}
