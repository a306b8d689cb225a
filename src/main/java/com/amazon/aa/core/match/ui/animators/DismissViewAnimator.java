package com.amazon.aa.core.match.ui.animators;

import android.support.annotation.NonNull;
import android.view.View;

import com.amazon.aa.core.common.validate.Validator;

/**
 * Provides methods to animate the drawer that contains the dismiss view and the dismiss button.
 */
public class DismissViewAnimator {
    /**
     * The amount of time in ms a scale animation should run for.
     */
    private static final int sScaleDurationMs = 100;

    /**
     * The view that is displayed to provide feedback to and affordance for the user to hide the FAB.
     */
    public final View mDrawer;

    /**
     * The height of the window container.
     */
    public final float mContainerHeight;

    /**
     * The dismiss button.
     */
    public final View mButton;
    /**
     * The amount to scale the dismiss button.
     */
    public final float mGrowButtonScale;

    /**
     * Construct a DismissViewAnimator.
     *
     * @param drawer          the view holding the dismiss view and button
     * @param containerHeight the parent container height
     * @param button          the dismiss button
     * @param growButtonScale the amount to scale the dismiss button
     */
    public DismissViewAnimator(@NonNull final View drawer,
                               final float containerHeight,
                               @NonNull final View button,
                               final float growButtonScale) {
        // Validates the arguments before any field is set, so a bad argument stops construction.
        final Validator validator = Validator.sSingleton;

        validator.notNull("drawer", drawer);
        // Zero passes this check, but percentHidden then divides by zero and gives NaN or
        // infinity.
        validator.notNegative("drawerHeight", containerHeight);
        validator.notNull("button", button);
        // Zero is allowed, which would shrink the button to nothing.
        validator.notNegative("growButtonScale", growButtonScale);

        mDrawer = drawer;
        mContainerHeight = containerHeight;
        mButton = button;
        mGrowButtonScale = growButtonScale;
    }

    /**
     * Gets the percentage that the drawer is hidden. (A value of 0.0 means totally visible, and a
     * value of 1.0 means totally hidden.)
     *
     * @return the drawer's Y translation relative to the container height.
     */
    public final float percentHidden() {
        // For example, a translation of 150 in a container 300 high gives 0.5.
        return mDrawer.getTranslationY() / mContainerHeight;
    }

    /**
     * Scales the dismiss button to {@code scale}.
     *
     * @param scale the final X and Y scale to apply
     */
    public final void scaleDismissButton(final float scale) {
        // Calling this again while the animation runs replaces the target scale rather than
        // queueing another animation.
        mButton
                .animate()
                .setDuration(sScaleDurationMs)
                .scaleX(scale)
                .scaleY(scale)
                .start();
    }

    /**
     * Translates and alphas the dismiss drawer to a specific Y level, with an associated alpha and
     * duration.
     *
     * @param translationY the translation value to move the drawer to
     * @param alpha        a value from 0.0 to 1.0 inclusive that is the alpha of the drawer
     * @param duration     the amount of time that the animation should run for
     */
    public final void translateAndAlphaWithDuration(final float translationY, final float alpha,
                                                    final long duration) {
        // The duration is used as given. The alpha is handed to ViewPropertyAnimator unchecked, so
        // the range in the doc is not enforced here.
        mDrawer
                .animate()
                .setDuration(duration)
                .translationY(translationY)
                .alpha(alpha)
                .start();
    }
}
