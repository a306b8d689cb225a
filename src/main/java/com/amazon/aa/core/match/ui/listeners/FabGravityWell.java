package com.amazon.aa.core.match.ui.listeners;

import android.graphics.Rect;
import android.util.Pair;

import com.amazon.aa.core.match.math.Circle;
import com.amazon.aa.core.match.math.Intersections;
import com.amazon.aa.core.match.math.units.Dimensions;
import com.amazon.aa.core.match.math.units.Position;
import com.google.common.base.Optional;

/**
 * A gravity well around the Match FAB's anchor. An outer and an inner circle share the same
 * center; the path of the Match FAB is intersected with one of them to find where it enters
 * the well.
 */
public class FabGravityWell {
    /** The inner gravity well. */
    public final Circle mInnerGravityWell;

    /** The maximum radius that the gravity well should take up on the screen. */
    public final float mMaxRadius;

    /** The intersections encapsulation. */
    public final Intersections mIntersections;

    /** The outer gravity well. */
    public final Circle mOuterGravityWell;

    /** The Match FAB's actual dimensions. */
    public final Dimensions mFabDimensions;

    /**
     * Constructs a new {@link FabGravityWell}.
     * @param maxRadius The maximum radius outer gravity well can go.
     * @param intersections The final and mandatory {@link Intersections} instance.
     * @param fabDimensions The Match FAB's actual dimensions.
     */
    public FabGravityWell(float maxRadius, Intersections intersections, Dimensions fabDimensions) {
        // A negative radius is rejected, since the outer well's radius is taken as the smaller of
        // this and half the free window width.
        if (maxRadius < 0) {
            throw new IllegalArgumentException(String.format("%s must not be negative", "maxRadius"));
        }
        if (intersections == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "intersections"));
        }
        if (fabDimensions == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "fabDimensions"));
        }
        mMaxRadius = maxRadius;
        mIntersections = intersections;
        mFabDimensions = fabDimensions;

        // Both circles are reused and recomputed on every call, so one instance is not meant for
        // concurrent callers.
        mOuterGravityWell = new Circle();
        mInnerGravityWell = new Circle();
    }

    /**
     * Get the intersections of the input position with the gravity well.
     *
     * @param currPosition
     *            The Match FAB's position that is next for the gravity well to
     *            constrain.
     * @param startPosition
     *            The Match FAB's position previous to the current value.
     * @param anchorRect
     *            The {@link Rect} of the Match FAB's anchor point.
     * @param windowDimensions
     *            The drawable area of the window.
     *
     * @return An {@link Optional} of a {@link Pair} of the intersection {@link Position} closest
     *         to the current position and the center of the gravity well, or
     *         {@link Optional#absent()} if no intersection exists.
     */
    public Optional<Pair<Position, Position>> getIntersections(Position currPosition, Position startPosition,
            Rect anchorRect, Rect windowDimensions) {
        // Calculate the FAB coordinates that will be the same center for both wells.
        final float anchorFabLeft = anchorRect.centerX() - mFabDimensions.mX / 2;
        // Both wells are centered on the FAB's top-left position when the FAB is centered on the
        // anchor, not on the anchor center itself. Example: an anchor centered at (100, 200) with
        // a 40x40 FAB gives a center of (80, 180).
        final float anchorFabTop = anchorRect.centerY() - mFabDimensions.mY / 2;
        final float anchorFabHomeX = anchorFabLeft;
        final float anchorFabHomeY = anchorFabTop;

        // Set up the gravity wells.
        mOuterGravityWell.mCenter.mX = anchorFabHomeX;
        mOuterGravityWell.mCenter.mY = anchorFabHomeY;
        mInnerGravityWell.mCenter.mX = anchorFabHomeX;
        mInnerGravityWell.mCenter.mY = anchorFabHomeY;
        // The outer radius is capped by the maximum radius and the width of the window.
        mOuterGravityWell.mRadius = Math.min(mMaxRadius, (windowDimensions.width() - mFabDimensions.mX) / 2);
        // The inner radius is half the anchor width. Example: a 60-wide anchor gives 30.
        mInnerGravityWell.mRadius = anchorRect.width() / 2.0F;

        // If the user didn't defeat the outer well, find the fling info using the inner radius
        // circle. Otherwise, find the fling info using the outer radius circle.
        Intersections.CircleIntersection gravityWellPathIntersection;
        // A position still inside the outer well is pulled to the inner circle. Once the outer
        // well has been passed, the path is intersected with the outer circle instead.
        if (mIntersections.isPositionInsideCircle(currPosition, mOuterGravityWell)) {
            gravityWellPathIntersection = mIntersections.getCirclePathIntersection(
                    mInnerGravityWell, currPosition, startPosition);
        } else {
            gravityWellPathIntersection = mIntersections.getCirclePathIntersection(
                    mOuterGravityWell, currPosition, startPosition);
        }

        // Set the entrance angle position and exit angle position from the
        // calculated method call
        final Position entrancePolarPosition;
        final Position exitPolarPosition;
        // With only one intersection, that one is the entrance. With none, the result stays null
        // and absent is returned.
        if (gravityWellPathIntersection.mPosition1 == null
                || gravityWellPathIntersection.mPosition2 == null) {
            entrancePolarPosition = gravityWellPathIntersection.mPosition1 != null ?
                    gravityWellPathIntersection.mPosition1 :
                    gravityWellPathIntersection.mPosition2 != null ?
                    gravityWellPathIntersection.mPosition2 : null;
        } else {
            // The Math.hypot calculations are the distances between the current position and the
            // intersections. The closest position will be the entrance polar position we are
            // looking for.
            double firstPositionDistanceToCurrentPosition = Math.hypot(currPosition.mX - gravityWellPathIntersection.mPosition1.mX,
                    currPosition.mY - gravityWellPathIntersection.mPosition1.mY);
            double secondPositionDistanceToCurrentPosition = Math.hypot(currPosition.mX - gravityWellPathIntersection.mPosition2.mX,
                    currPosition.mY - gravityWellPathIntersection.mPosition2.mY);
            // When the distances are equal, the first intersection wins.
            entrancePolarPosition = firstPositionDistanceToCurrentPosition <= secondPositionDistanceToCurrentPosition ?
                    gravityWellPathIntersection.mPosition1 : gravityWellPathIntersection.mPosition2;
        }
        if (entrancePolarPosition == null) {
            return Optional.absent();
        }
        // The exit position is the shared center itself, not a copy, so it changes on the next
        // call.
        exitPolarPosition = mOuterGravityWell.mCenter;
        return Optional.of(new Pair<>(entrancePolarPosition, exitPolarPosition));
    }
}
