package com.amazon.aa.core.match.ui.listeners;

import outline.shared.math.util.DomainLookup;

import android.content.res.Resources;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.Pair;
import android.view.ViewConfiguration;

import com.amazon.aa.core.R;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.common.validate.Validator;
import com.amazon.aa.core.match.math.WallBouncer;
import com.amazon.aa.core.match.math.units.Dimensions;
import com.amazon.aa.core.match.math.units.Position;
import com.amazon.aa.core.match.math.units.Velocity;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Construct {@link FlingInfo}s from user interactions that result in "fling" gestures, manifesting as
 * a fully-formed {@link Path} listeners can use to perform animations and know where to put the FAB.
 */
public class FabFlingPhysics {

    /**
     * Fling motion information such as the {@link Path} it creates, its velocity, and
     * its end position.
     */
    public static final class FlingInfo {
        /**
         * Where the FAB comes to rest; the final point of path.
         */
        @NonNull public final Position destination;
        @NonNull public final Path path;
        public final float velocity;
        /**
         * True only when the path ends in the gravity well.
         */
        public final boolean isDismissToWell;

        public FlingInfo(@NonNull final Path path, final float velocity, final boolean isDismissToWell, @NonNull final Position destination) {
            if (path == null) {
                throw new IllegalArgumentException(String.format("%s must not be null", "path"));
            }
            // A float boxes to a non-null Float, so this check never throws.
            if (Float.valueOf(velocity) == null) {
                throw new IllegalArgumentException(String.format("%s must not be null", "velocity"));
            }
            if (destination == null) {
                throw new IllegalArgumentException(String.format("%s must not be null", "destination"));
            }
            this.path = path;
            this.velocity = velocity;
            this.isDismissToWell = isDismissToWell;
            this.destination = destination;
        }
    }

    /**
     * One bouncer per instance whose position, velocity and bounce list are overwritten on each
     * fling, so concurrent getFlingInfoForFling calls on one instance would mix state.
     */
    @NonNull public final WallBouncer mWallBouncer;

    public final float mNormalizedMaxFlingVelocity;
    public final float mNormalizedMinFlingVelocityMagnitude;
    public final float mDeviceFlingVelocityDelta;
    public final float mDeviceMinimumFlingVelocity;
    @NonNull public final FabGravityWell mFabGravityWell;
    @NonNull public final Dimensions mFabDimensions;
    public final float mDefaultFabVelocity;

    public FabFlingPhysics(@NonNull final ViewConfiguration viewConfiguration, @NonNull final Resources resources, @NonNull final FabGravityWell fabGravityWell, @NonNull final Dimensions fabDimensions, final float defaultFabVelocity) {
        // X drag 1.0 keeps horizontal speed across bounces; Y drag 0.03 keeps 3% of vertical speed
        // per bounce.
        mWallBouncer = new FabWallBouncer(1.0f, 0.03f);

        // Data assertions
        Validator.sSingleton.notNull("viewConfiguration", viewConfiguration);
        Validator.sSingleton.notNull("resources", resources);
        Validator.sSingleton.notNull("fabGravityWell", fabGravityWell);
        Validator.sSingleton.notNull("fabDimensions", fabDimensions);
        Validator.sSingleton.notNegative("defaultFabVelocity", defaultFabVelocity);
        Validator.sSingleton.notNull("wallBouncer", mWallBouncer);

        // Device and OS-specific physics constants
        mDeviceMinimumFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        // Span of velocities the device can report; getRatio maps positions in it to 0..1.
        mDeviceFlingVelocityDelta = viewConfiguration.getScaledMaximumFlingVelocity() - mDeviceMinimumFlingVelocity;

        // Runtime constants
        mNormalizedMaxFlingVelocity = resources.getDimension(R.dimen.overlay_floating_button_max_velocity);
        mNormalizedMinFlingVelocityMagnitude = resources.getDimension(R.dimen.overlay_floating_button_min_velocity_magnitude);

        // Runtime information
        mFabGravityWell = fabGravityWell;
        mFabDimensions = fabDimensions;
        mDefaultFabVelocity = defaultFabVelocity;
    }

    /**
     * Builds and returns a basic {@link Path} starting at a provided {@link Position}.
     *
     * @param start The {@link Position} to start the {@link Path}.
     */
    @NonNull
    public final Path buildBasePath(@NonNull final Position start) {
        final Path path = new Path();
        path.moveTo(start.mX, start.mY);
        return path;
    }

    /**
     * Clamps a given {@link Position} to the top, bottom, or sides of a given {@link Rect}
     *
     * @param point The point to clamp.
     * @param rails The rails to clamp to.
     * @return A point representing the clamped position.
     */
    @NonNull
    public final Position clampPositionToRails(@NonNull final Position point, @NonNull final Rect rails) {
        final float clampedX = (float) DomainLookup.clamp(point.mX, rails.left, rails.right);
        final float clampedY = (float) DomainLookup.clamp(point.mY, rails.top, rails.bottom);
        return new Position(clampedX, clampedY);
    }

    /**
     * Builds a straight {@link FlingInfo} from the current FAB position to the nearest side of the
     * provided bounds, at a decelerated default velocity.
     */
    @NonNull
    public FlingInfo getFlingInfoForDrag(@NonNull final Position velocityMomentumPoint, @NonNull final Rect touchableRealestateBounds) {
        // Drag-release moves at 65% of the default FAB velocity.
        final float DECELERATION = 0.65f;

        // Snap to the nearest side, keeping the vertical position within bounds
        final float offscreenX = velocityMomentumPoint.mX < touchableRealestateBounds.centerX() ?
                touchableRealestateBounds.left : touchableRealestateBounds.right;
        final float offscreenY = (float) DomainLookup.clamp(velocityMomentumPoint.mY, touchableRealestateBounds.top, touchableRealestateBounds.bottom);

        final Path path = buildBasePath(velocityMomentumPoint);
        path.lineTo(offscreenX, offscreenY);
        return new FlingInfo(path, mDefaultFabVelocity * DECELERATION, false, new Position(offscreenX, offscreenY));
    }

    /**
     * Returns a {@link FlingInfo} indicating the resulting location and path to the fling, or
     * {@link Absent} if the calculated bounces cause any of the parameters required to create one of these to be
     * rendered invalid (such as the flung object staying still).
     *
     * @param startingPoint The starting location of the fling gesture.
     * @param velocity The {@link Velocity} the object is flung at.
     * @param bounds The bounds in which the fling is contained, such as the screen bounds.
     * @param realestateBounds The bounds in which touchable content is displayed
     * @param position The bounds passed to the gravity well when looking for intersections.
     * @return A FlingInfo indicating the path of the fling, or {@link Absent} if there is no fling.
     */
    @NonNull
    public Optional<FlingInfo> getFlingInfoForFling(@NonNull final Position startingPoint, @NonNull final Velocity velocity, @NonNull final Dimensions bounds, @NonNull final Rect realestateBounds, @NonNull final Rect position) {
        // Convert velocity to px/second
        final double velocityRatioX = getRatio(velocity.mX);
        final double velocityRatioY = getRatio(velocity.mY);

        // Apply a minimum fling
        final Velocity appliedMinFlingVelocity;
        // Below 5% of the device range on both axes counts as a tap or drag, not a fling.
        if (Math.abs(velocityRatioX) < 0.05f && Math.abs(velocityRatioY) < 0.05f) {
            // Neither axis is moving fast enough to be considered a fling
            appliedMinFlingVelocity = null;
        } else {
            final double xPxPerSec = ratioToPxPerSecond(velocityRatioX);
            final double yPxPerSec = ratioToPxPerSecond(velocityRatioY);
            // Calculate magnitude
            final double magnitude = Math.hypot(xPxPerSec, yPxPerSec);
            // Vertical-to-horizontal ratio; pure vertical motion gets MAX_VALUE so it is treated
            // as too steep.
            final double ratio = xPxPerSec != 0
                    ? Math.abs(yPxPerSec / xPxPerSec)
                    : Double.MAX_VALUE;

            // A ratio above 8 is too steep, since a steeper path would bounce many times before
            // reaching a side.
            if (ratio > 8.0 || magnitude < mNormalizedMinFlingVelocityMagnitude) {
                // Limit the angle and enforce the minimum magnitude
                // Keep ratio & solve for x
                final double desiredMagnitude = Math.max(magnitude, mNormalizedMinFlingVelocityMagnitude);
                final double desiredRatio = Math.min(ratio, 8.0);
                // Solves x² + (r·x)² = m² for x, keeping the angle while setting the magnitude;
                // e.g. m 500, r 8 gives x ≈ 62.0, y ≈ 496.1.
                final double actualXPxPerSec = Math.sqrt(Math.pow(desiredMagnitude, 2) / (Math.pow(desiredRatio, 2) + 1));
                final double actualYPxPerSec = desiredRatio * actualXPxPerSec;
                // Restore negative sign
                appliedMinFlingVelocity = new Velocity((float) (xPxPerSec >= 0 ? actualXPxPerSec : -actualXPxPerSec), (float) (yPxPerSec >= 0 ? actualYPxPerSec : -actualYPxPerSec));
            } else {
                // Original velocity is fine
                appliedMinFlingVelocity = new Velocity((float) xPxPerSec, (float) yPxPerSec);
            }
        }

        if (appliedMinFlingVelocity == null) {
            // The fling was too small to do anything with
            return Optional.absent();
        }

        // Walls the FAB bounces off, letting half of the FAB go past each edge of the bounds
        final Rect bounceBounds = new Rect();
        // Each wall sits half a FAB outside the bounds: e.g. width 1080 with a 100 px FAB gives
        // left −50 and right 1030.
        final float halfFabWidth = mFabDimensions.mX / 2.0f;
        final float halfFabHeight = mFabDimensions.mY / 2.0f;
        bounceBounds.top = Math.round(-halfFabHeight);
        bounceBounds.bottom = Math.round(bounds.mY - halfFabHeight);
        bounceBounds.left = Math.round(-halfFabWidth);
        bounceBounds.right = Math.round(bounds.mX - halfFabWidth);

        // Simulate the FAB bouncing off the walls until it reaches the left or right side
        mWallBouncer.mCurrentBounces.clear();
        final List<Position> bounces;
        if (appliedMinFlingVelocity.mX == 0.0f && appliedMinFlingVelocity.mY == 0.0f) {
            bounces = ImmutableList.copyOf(mWallBouncer.mCurrentBounces);
        } else {
            mWallBouncer.mCurrentPosition.set(startingPoint);
            mWallBouncer.mCurrentVelocity.set(appliedMinFlingVelocity);
            // Steps straight lines to the next wall until the position lands on the left or right
            // wall; the velocity is never 0 on x here because the angle cap gives x a nonzero
            // share.
            do {
                final float velocityX = mWallBouncer.mCurrentVelocity.mX;
                final float velocityY = mWallBouncer.mCurrentVelocity.mY;
                mWallBouncer.mCurrentXBound = velocityX >= 0.0f ? bounceBounds.right : bounceBounds.left;
                mWallBouncer.mCurrentYBound = velocityY >= 0.0f ? bounceBounds.bottom : bounceBounds.top;
                final float currentX = mWallBouncer.mCurrentPosition.mX;
                final float currentY = mWallBouncer.mCurrentPosition.mY;
                final float xBound = mWallBouncer.mCurrentXBound;
                final float yBound = mWallBouncer.mCurrentYBound;
                if (velocityX == 0.0f) {
                    throw new IllegalArgumentException("X-Velocity cannot be 0");
                }
                final float slope = velocityY / velocityX;

                // X at which the path reaches the top or bottom wall
                final Optional<Float> horizontalWallX = velocityY != 0.0f
                        ? Optional.of((yBound - currentY) / slope + currentX)
                        : Optional.<Float>absent();
                // Distance from that point to the side wall
                final Optional<Double> distanceToSideWall = horizontalWallX.isPresent()
                        ? Optional.of((double) xBound - horizontalWallX.get())
                        : Optional.<Double>absent();

                // Exact float equality, so corner hits are rare.
                if (distanceToSideWall.isPresent() && distanceToSideWall.get() == 0.0) {
                    // Hits a corner: bounce back on both axes
                    mWallBouncer.mCurrentPosition.mX = xBound;
                    mWallBouncer.mCurrentPosition.setY(yBound);
                    mWallBouncer.mCurrentVelocity.mX = velocityX * -1.0f;
                    mWallBouncer.mCurrentVelocity.setY(velocityY * -1.0f);
                } else if (distanceToSideWall.isPresent()
                        && (velocityX >= 0.0f ? distanceToSideWall.get() >= 0.0 : distanceToSideWall.get() < 0.0)) {
                    // Hits the top or bottom wall first
                    mWallBouncer.mCurrentPosition.mX = (float) DomainLookup.clamp(horizontalWallX.get(), bounceBounds.left, bounceBounds.right);
                    mWallBouncer.mCurrentPosition.setY(yBound);
                    mWallBouncer.mCurrentVelocity.mX = velocityX;
                    mWallBouncer.mCurrentVelocity.setY(velocityY * -1.0f);
                } else {
                    // Hits a side wall first
                    final float sideWallY = (float) DomainLookup.clamp(DomainLookup.projectY(xBound, currentX, slope, currentY), bounceBounds.top, bounceBounds.bottom);
                    mWallBouncer.mCurrentPosition.mX = xBound;
                    mWallBouncer.mCurrentPosition.setY(sideWallY);
                    mWallBouncer.mCurrentVelocity.mX = velocityX * -1.0f;
                    mWallBouncer.mCurrentVelocity.setY(velocityY);
                }

                mWallBouncer.mCurrentVelocity.mX *= mWallBouncer.mBounceXDrag;
                mWallBouncer.mCurrentVelocity.setY(mWallBouncer.mCurrentVelocity.mY * mWallBouncer.mBounceYDrag);
                mWallBouncer.mCurrentBounces.add(new Position(mWallBouncer.mCurrentPosition));
            } while (mWallBouncer.mCurrentPosition.getIntX() != bounceBounds.left
                    && mWallBouncer.mCurrentPosition.getIntX() != bounceBounds.right);
            bounces = ImmutableList.copyOf(mWallBouncer.mCurrentBounces);
        }

        final int numBounces = bounces.size();

        if (numBounces == 0) {
            // If we have reached this point, something went horribly wrong, and our bounce
            // calculation returned an empty set of bounces.
            Log.w(FabFlingPhysics.class, "[getFlingInfoOrNull] There were no bounces for velocity:", appliedMinFlingVelocity);
            // Same as Optional.absent().
            return Optional.fromNullable(null);
        }

        final Path path = buildBasePath(startingPoint);

        // Check whether the fling trajectory meets the gravity well
        final Optional<Pair<Position, Position>> intersectionOptional =
                mFabGravityWell.getIntersections(startingPoint, bounces.get(0), position, realestateBounds);

        // Speed after the minimum and angle limits, not the raw gesture speed.
        final float velocityMagnitude = (float) Math.hypot(appliedMinFlingVelocity.mX, appliedMinFlingVelocity.mY);

        if (intersectionOptional.isPresent()) {
            // Drawing a quadratic bezier curve from starting point.
            final Position curveEnd = intersectionOptional.get().first;
            final Position curveTarget = intersectionOptional.get().second;
            path.quadTo(curveEnd.mX, curveEnd.mY, curveTarget.mX, curveTarget.mY);
            return Optional.of(new FlingInfo(path, velocityMagnitude, true, curveTarget));
        }

        switch (numBounces) {
            case 1: {
//                         Path: ((0.origin) ---> (1.target))
                // Single bounce - never intersected the gravity well, so just build a path directly
                // to the destination.
                final Position target = clampPositionToRails(bounces.get(0), realestateBounds);
                path.lineTo(target.mX, target.mY);
                return Optional.of(new FlingInfo(path, velocityMagnitude, false, target));
            }
            case 2: {
//                         Path: ((0.origin) ---> (1.bounce)) ---> (2.target))
//                BezierCurve: ((CurveStart) --- (CurveEnd) ---> (CurveTarget))
                // Simplest non-linear path possible - just draw a curve from the starting point to
                // the target, through the first bounce.
                final Position curveEnd = bounces.get(0);
                final Position curveTarget = clampPositionToRails(bounces.get(1), realestateBounds);
                path.quadTo(curveEnd.mX, curveEnd.mY, curveTarget.mX, curveTarget.mY);
                return Optional.of(new FlingInfo(path, velocityMagnitude, false, curveTarget));
            }
            default: {
                // Three or more bounces mean two top or bottom hits before a side; nothing here
                // builds a path for that, so the call throws.
                throw new IllegalStateException("Received more than 2 bounces, which we're currently not equipped to deal with!");
            }
        }
    }

    /**
     * Converts a ratio of velocity into pixels/second, using the normalized maximum fling velocity.
     * @param ratio A ratio of velocity from -1 to 1
     * @return The velocity in pixels/second.
     */
    public final double ratioToPxPerSecond(final double ratio) {
        // E.g. ratio −0.5 with a max of 4000 gives −2000 px/s.
        return ratio * mNormalizedMaxFlingVelocity;
    }


    /**
     * Converts a device-specific pixels/second measurement of velocity to a ratio against the
     * current device's maximum velocity detectable.
     *
     * @param velocity The velocity in px/s to convert.
     * @return The signed ratio of the provided velocity (-1..1).
     */
    public final double getRatio(final float velocity) {
        // Maps |velocity| from device minimum..maximum onto 0..1, floored at 0 so speeds below the
        // device minimum give 0; the sign is restored below.
        final double deviceVelocityRatioDiff = Math.max(0, DomainLookup.getPositionInNewRange(mDeviceFlingVelocityDelta, mDeviceMinimumFlingVelocity, Math.abs(velocity), 1d, 0d));
        // Negate if necessary by comparing the provide velocity to 0.
        return velocity >= 0
                ? deviceVelocityRatioDiff
                : -deviceVelocityRatioDiff;
    }
    public static class FabWallBouncer extends WallBouncer {

        public FabWallBouncer(final float bounceXDrag, final float bounceYDrag) {
            super(bounceXDrag, bounceYDrag);
        }
    }
}
