package com.amazon.aa.core.match.ui.animators;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;

import com.amazon.aa.core.common.validate.Validator;
import com.amazon.aa.core.match.ui.CancellableContinuation;

/**
 * Moves the FAB by view-property or path animation and tracks whether a movement is running.
 */
public class FabViewAnimator {

    /**
     * Factory for animators that move a view along a path.
     */
    public interface PathAnimatorFactory {
        ObjectAnimator buildObjectAnimator(View view, String xPropertyName, String yPropertyName, Path path);
    }

    public static class PathAnimatorFactoryImpl implements PathAnimatorFactory {

        @Override
        public ObjectAnimator buildObjectAnimator(final View view, final String xPropertyName,
                final String yPropertyName, final Path path) {
            // Animates two float properties of the view along the path's x and y coordinates.
            return ObjectAnimator.ofFloat(view, xPropertyName, yPropertyName, path);
        }
    }

    public static final TimeInterpolator DEFAULT_INTERPOLATOR =
            new AccelerateDecelerateInterpolator();
    public static final TimeInterpolator BADGE_TOGGLE_INTERPOLATOR =
            new AccelerateInterpolator();
    public final View mFab;
    public final View mBadgeCounter;
    public final TimeInterpolator mOvershootInterpolator;
    public final PathMeasure mPathMeasure;
    public final PathAnimatorFactory mPathAnimatorFactory;
    public boolean mIsAnimating;
    public ObjectAnimator mCurrentPathAnimator;

    /**
     * Calculate time duration based on speed and distance, with a minimum of 80.
     *
     * @param speedPixelsPerSecond the speed, in pixels per second
     * @param distance             the distance
     * @return the time duration as a long
     */
    public static long computeDuration(final float speedPixelsPerSecond,
            final float distance) {
        final int minAnimationMS = 80;
        // The time is distance divided by speed, times 1000, with a floor of 80. For example, a
        // speed of 2 and a distance of 100 gives 50000, while a distance of 0.1 gives 80. A speed
        // of zero gives infinity, which rounds to Long.MAX_VALUE.
        return Math.round(Math.max(
                1.0f / speedPixelsPerSecond * distance * 1_000,
                minAnimationMS));
    }

    /**
     * Constructs a fab animator.
     *
     * @param fab               the fab
     * @param fabOvershoot      the fab overshoot interpolator
     * @param badgeCounter      the badge counter
     */
    public FabViewAnimator(
            @NonNull final View fab,
            @NonNull final TimeInterpolator fabOvershoot,
            @NonNull final View badgeCounter) {
        // The path measure and factory are built here, so their null checks below can never fail.
        mPathMeasure = new PathMeasure();
        mPathAnimatorFactory = new PathAnimatorFactoryImpl();

        final Validator validator = Validator.sSingleton;
        validator.notNull("fab", fab);
        validator.notNull("fabOvershoot", fabOvershoot);
        validator.notNull("badgeCounter", badgeCounter);
        validator.notNull("pathMeasure", mPathMeasure);
        validator.notNull("fabPathAnimatorFactory", mPathAnimatorFactory);

        mFab = fab;
        mOvershootInterpolator = fabOvershoot;
        mBadgeCounter = badgeCounter;
        // Stays true from animation start until end, including an end caused by a cancel.
        mIsAnimating = false;
        mCurrentPathAnimator = null;
    }

    /**
     * Animates the fab to the position. Uses the default interpolator if an overshoot is not
     * requested.
     *
     * @param x                  the final x position.
     * @param y                  the final y position.
     * @param duration           the duration of the animation in milliseconds.
     * @param shouldOvershoot    true if the interpolator should overshoot.
     * @param onCompletePosition the continuation invoked on animation end or cancel.
     */
    public void animateToPositionWithDuration(final float x, final float y, final long duration,
            final boolean shouldOvershoot,
            final CancellableContinuation onCompletePosition) {
        // Stops any running movement first, so two movements never fight over the FAB's position.
        cancelFabMovementAnimation();
        // A new listener is set each time, so only the latest continuation hears the result of
        // this animation.
        mFab.animate()
                .setListener(new TrackableAnimationListenerDispatcher(onCompletePosition))
                .x(x)
                .y(y)
                .setInterpolator(getInterpolatorForFabAnimation(shouldOvershoot))
                .setDuration(duration)
                .start();
    }

    /**
     * Cancels any running movement animation of the fab, including the current path animator.
     */
    public void cancelFabMovementAnimation() {
        // Cancelling the property animation makes Android call onAnimationEnd, so the earlier
        // continuation gets onCancel.
        mFab.animate().cancel();
        if (mCurrentPathAnimator != null) {
            // The field is cleared before cancel is called, so listeners that run during the
            // cancel see no current animator.
            getCurrentPathAnimatorAndSetToNull().cancel();
        }
    }

    /**
     * Returns the current Path Animator and nulls it.
     *
     * @return the current Path Animator for Fab Animation, may be null.
     */
    public final ObjectAnimator getCurrentPathAnimatorAndSetToNull() {
        final ObjectAnimator animator = mCurrentPathAnimator;
        mCurrentPathAnimator = null;
        return animator;
    }

    public final TimeInterpolator getInterpolatorForFabAnimation(final boolean shouldOvershoot) {
        // Any value other than true uses the shared accelerate-decelerate interpolator.
        return (shouldOvershoot) ? mOvershootInterpolator : DEFAULT_INTERPOLATOR;
    }

    /**
     * An {@link AnimationListenerDispatcher} that tracks the isAnimating state.
     */
    public class TrackableAnimationListenerDispatcher extends AnimationListenerDispatcher {
        public TrackableAnimationListenerDispatcher(final CancellableContinuation completionListener) {
            super(completionListener);
        }

        /**
         * Invoked when the animation completes.
         *
         * @param animation the animation
         */
        @Override
        public void onAnimationEnd(final Animator animation) {
            // Cleared before dispatch, so a continuation that starts a new movement sees the FAB
            // as not animating.
            mIsAnimating = false;
            super.onAnimationEnd(animation);
        }

        /**
         * Invoked when the animation starts.
         *
         * @param animation the animation
         */
        @Override
        public void onAnimationStart(final Animator animation) {
            mIsAnimating = true;
            super.onAnimationStart(animation);
        }

        /**
         * Removes the fab's animation listener and the path animator's listeners before the
         * result is dispatched.
         */
        @Override
        public void onBeforeDispatch() {
            // Detaches this listener from the FAB's reused property animator so that later
            // animations do not call it.
            mFab.animate().setListener(null);
            if (mCurrentPathAnimator != null) {
                // Also drops the path animator reference, so a finished movement leaves no
                // animator behind.
                getCurrentPathAnimatorAndSetToNull().removeAllListeners();
            }
        }

    }
}
