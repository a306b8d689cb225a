/*
 * Wraps a dismiss drawer view and its button, and keeps two boolean states, button grown and
 * drawer visible, that are driven through a DismissViewAnimator. scaleButton and slideDrawer both
 * first record the new state in a StateHolder. They then either snap the views to their end values
 * or, only when the holder's set returned true, hand a timed animation to the animator.
 */
package com.amazon.aa.core.match.ui.views;

import android.graphics.Rect;
import android.view.View;

import com.amazon.aa.core.common.validate.Validator;
import com.amazon.aa.core.match.ui.StateHolder;
import com.amazon.aa.core.match.ui.animators.DismissViewAnimator;

public class DismissViewWrapper extends ViewWrapper {

    public final DismissViewAnimator mAnimator;
    public final View mButton;
    public final float mButtonGrowScale;
    public final StateHolder<Boolean> mIsButtonGrown;
    public final StateHolder<Boolean> mIsVisible;
    public final Rect mDismissButtonHitRect;

    public DismissViewWrapper(
            final View view,
            final StaticDimensions viewStaticDimensions,
            final DismissViewAnimator animator,
            final View button,
            final StaticDimensions buttonStaticDimensions,
            final float buttonGrowScale
    ) {

        super(view, viewStaticDimensions);

        Validator.sSingleton.notNull("animator", animator);
        Validator.sSingleton.notNull("button", button);
        Validator.sSingleton.notNull("buttonStaticDimensions", buttonStaticDimensions);
        Validator.sSingleton.notNegative("buttonGrowScale", buttonGrowScale);

        mAnimator = animator;
        mButton = button;
        mButtonGrowScale = buttonGrowScale;
        // Both states start false, so the button begins at normal size and the drawer hidden until
        // a call sets them.
        mIsButtonGrown = new StateHolder<>(false);
        mIsVisible = new StateHolder<>(false);
        mDismissButtonHitRect = new Rect();
    }

    public void growButton(final boolean shouldAnimate) {

        scaleButton(true, shouldAnimate);
    }

    public final void scaleButton(final boolean shouldGrow, final boolean shouldAnimate) {

        // The holder is updated on every call, including when shouldAnimate is true and the
        // returned flag goes unused.
        final boolean shouldFireStateChange = mIsButtonGrown.set(shouldGrow);

        // With shouldAnimate set, any running button animation is cancelled and the scale is
        // applied at once: mButtonGrowScale when growing, 1 when shrinking.
        if (shouldAnimate) {
            final float scale = shouldGrow ? mButtonGrowScale : 1.0f;
            mAnimator.mButton.animate().cancel();
            mButton.setScaleX(scale);
            mButton.setScaleY(scale);
            return;
        }

        if (!shouldFireStateChange) {
            return;
        }

        if (shouldGrow) {
            mAnimator.scaleDismissButton(mAnimator.mGrowButtonScale);
        } else {
            mAnimator.scaleDismissButton(1.0f);
        }
    }

    public void slideUp(final boolean shouldAnimate) {

        slideDrawer(true, shouldAnimate);
    }

    public final void slideDrawer(final boolean shouldSlideUp, final boolean shouldAnimate) {

        final boolean shouldFireStateChange = mIsVisible.set(shouldSlideUp);

        if (shouldAnimate) {
            // Hidden means pushed down by the static height and fully transparent; getStaticHeight
            // throws if the static height is absent.
            final float translationY = shouldSlideUp ? 0.0f : getStaticHeight();
            final float alpha = shouldSlideUp ? 1.0f : 0.0f;
            mAnimator.mDrawer.animate().cancel();
            mView.setTranslationY(translationY);
            mView.setAlpha(alpha);
            return;
        }

        if (!shouldFireStateChange) {
            return;
        }

        if (shouldSlideUp) {
            // Duration is proportional to how much is left to travel. Sliding up takes
            // percentHidden times 300, so 0.25 hidden gives 75; sliding down uses the visible
            // share, so 0.25 hidden gives round(0.75 * 300) = 225.
            mAnimator.translateAndAlphaWithDuration(
                    0.0f,
                    1.0f,
                    Math.round(mAnimator.percentHidden() * 300.0f));
        } else {
            mAnimator.translateAndAlphaWithDuration(
                    mAnimator.mContainerHeight,
                    0.0f,
                    Math.round((1.0f - mAnimator.percentHidden()) * 300.0f));
        }
    }
}
