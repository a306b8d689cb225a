/*
 * Moves the floating button and shows or hides its badge counter through a FabViewAnimator.
 * Movement goes either to a point or along a Path. Both forms derive a duration from a velocity
 * and a travel distance via FabViewAnimator.computeDuration, and both report completion through a
 * CancellableContinuation. Badge visibility is kept in mIsBadgeCounterVisible and animated by
 * scale.
 */
package com.amazon.aa.core.match.ui.views;

import android.graphics.Path;
import android.view.View;

import com.amazon.aa.core.match.ui.CancellableContinuation;
import com.amazon.aa.core.match.ui.StateHolder;
import com.amazon.aa.core.match.ui.animators.FabViewAnimator;

public class FabViewWrapper extends ViewWrapper {

    public final FabViewAnimator mAnimator;
    public final View mBadgeCounter;
    public final StateHolder<Boolean> mIsBadgeCounterVisible;

    public FabViewWrapper(
            final View view,
            final StaticDimensions viewStaticDimensions,
            final View badgeCounter,
            final FabViewAnimator animator) {

        super(view, viewStaticDimensions);

        if (badgeCounter == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "badgeCounter"));
        }

        if (animator == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "animator"));
        }

        mBadgeCounter = badgeCounter;
        mAnimator = animator;
        mIsBadgeCounterVisible = new StateHolder<>(false);
    }

    public void moveWithVelocity(
            final float x,
            final float y,
            final float velocity,
            final boolean shouldBeElastic,
            final CancellableContinuation cancellableContinuation) {

        // When the view already sits exactly on the target, movement is cancelled and onEnd is
        // called at once, so the caller is still notified with no travel.
        if ((mView.getX() - x) == 0 && (mView.getY() - y) == 0) {
            mAnimator.cancelFabMovementAnimation();
            cancellableContinuation.onEnd();
            return;
        }

        // Straight-line distance from the animator's fab to the target; a 30 by 40 offset gives
        // 50, which goes with the velocity into computeDuration.
        final float distance = (float) Math.hypot(
                mAnimator.mFab.getX() - x,
                mAnimator.mFab.getY() - y);

        final long duration = FabViewAnimator.computeDuration(velocity, distance);

        mAnimator.animateToPositionWithDuration(x, y, duration, shouldBeElastic, cancellableContinuation);
    }

    public void moveWithVelocity(
            final Path path,
            final float velocity,
            final boolean shouldBeElastic,
            final CancellableContinuation cancellableContinuation) {

        // The running movement is cancelled before mCurrentPathAnimator is replaced, and the new
        // animator drives the fab's x and y properties along the path.
        mAnimator.cancelFabMovementAnimation();
        mAnimator.mCurrentPathAnimator = mAnimator.mPathAnimatorFactory
                .buildObjectAnimator(mAnimator.mFab, "x", "y", path);
        mAnimator.mCurrentPathAnimator.setInterpolator(mAnimator.getInterpolatorForFabAnimation(shouldBeElastic));
        // forceClosed is false, so the measured length is that of the path as drawn, without a
        // closing segment, and that length sets the duration.
        mAnimator.mPathMeasure.setPath(path, false);
        mAnimator.mCurrentPathAnimator.setDuration(
                FabViewAnimator.computeDuration(velocity, mAnimator.mPathMeasure.getLength()));
        // The continuation is wrapped in the animator's listener dispatcher and attached before
        // the animation starts.
        mAnimator.mCurrentPathAnimator.addListener(
                mAnimator.new TrackableAnimationListenerDispatcher(cancellableContinuation));
        mAnimator.mCurrentPathAnimator.start();
    }

    public final void toggleBadgeCounter(boolean shouldShow, boolean shouldAnimate) {
        final boolean shouldFireStateChange = mIsBadgeCounterVisible.set(shouldShow);
        float endScaleValue = shouldShow ? 1.0f : 0.0f;
        // With shouldAnimate set, the running badge animation is cancelled and the badge is
        // snapped to scale 1 (shown) or 0 (hidden).
        if (shouldAnimate) {
            mAnimator.mBadgeCounter.animate().cancel();
            mBadgeCounter.setScaleX(endScaleValue);
            mBadgeCounter.setScaleY(endScaleValue);
            return;
        }
        // The 200 ms scale animation runs only when set on the holder returned true; otherwise
        // nothing moves.
        if (shouldFireStateChange) {
            mAnimator.mBadgeCounter.animate()
                    .setInterpolator(FabViewAnimator.BADGE_TOGGLE_INTERPOLATOR)
                    .setDuration(200L)
                    .scaleX(endScaleValue)
                    .scaleY(endScaleValue)
                    .start();
        }
    }

}
