/*
 * Base wrapper that pairs a View with its StaticDimensions and reports the view's current position
 * and its static size.
 */
package com.amazon.aa.core.match.ui.views;

import android.view.View;

import com.amazon.aa.core.match.math.units.Position;

public class ViewWrapper {

    public final View mView;
    public final StaticDimensions mStaticDimensions;


    public ViewWrapper(final View view, final StaticDimensions viewStaticDimensions) {

        if(view == null) throw new IllegalArgumentException(String.format("%s must not be null", "view"));

        if(viewStaticDimensions == null) throw new IllegalArgumentException(String.format("%s must not be null", "viewStaticDimensions"));

        mView = view;
        mStaticDimensions = viewStaticDimensions;
    }

    public Position getPosition() {

        // View x and y include the view's translation, so the position reflects animations in
        // progress.
        return new Position(mView.getX(), mView.getY());
    }

    public float getStaticHeight() {

        // Throws IllegalStateException from Guava's Optional when the height is absent, as with
        // StaticDimensions.NONE; getStaticWidth behaves the same way.
        return mStaticDimensions.height.get();
    }

    public float getStaticWidth() {

        return mStaticDimensions.width.get();
    }

}
