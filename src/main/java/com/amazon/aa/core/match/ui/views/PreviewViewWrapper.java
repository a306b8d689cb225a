package com.amazon.aa.core.match.ui.views;

import android.view.View;

import com.amazon.aa.core.R;
import com.amazon.aa.core.common.validate.Validator;
import com.amazon.aa.core.match.contents.MatchViewContentsBase;
import com.amazon.aa.core.match.math.units.Dimensions;
import com.amazon.aa.core.match.math.units.Position;
import com.amazon.aa.core.match.ui.CancellableContinuation;
import com.amazon.aa.core.match.ui.StateHolder;
import com.amazon.aa.core.match.ui.animators.PreviewViewAnimator;
import com.amazon.aa.core.match.ui.context.ViewLayout;

/**
 * {@code ViewWrapper} for PreviewView.
 *
 */
public abstract class PreviewViewWrapper<T extends MatchViewContentsBase> extends ViewWrapper {

    /**
     * Runs both the show and hide slides; cancelAnimation stops the show early.
     */
    private final PreviewViewAnimator mAnimator;

    /**
     * Checked non-negative; direction comes from getOffset's sign, not from this value.
     */
    private final float mAnimationOffset;

    /**
     * Starts false; set returns whether the value changed, which guards repeat shows and hides.
     */
    private final StateHolder<Boolean> mIsVisible;

    /**
     * Arrow shown when the layout location is Left, with the preview to the right of the FAB.
     */
    private final View mLeftArrow;

    /**
     * Arrow shown otherwise, with the preview to the left of the FAB.
     */
    private final View mRightArrow;


    /**
     * Constructs a {@code PreviewViewWrapper}
     *
     * @param view the view to be wrapped
     * @param animator the {@link PreviewViewAnimator} to use
     * @param animationOffset the X location offset that animations will start from
     */
    public PreviewViewWrapper(final View view,
            final PreviewViewAnimator animator,
            final float animationOffset) {
        // This view's dimensions will be determined in the window or controlled by the animator
        // none can be expected to be statically sized by this container.
        super(view, StaticDimensions.NONE);

        // Validate and assign
        Validator.get()
                .notNull("animator", animator)
                .notNegative("animationOffset", animationOffset);

        // Validator throws before any field is assigned if the animator is null or the offset
        // negative.
        mAnimator = animator;
        mAnimationOffset = animationOffset;
        mIsVisible = new StateHolder<>(false);

        // Both arrows must exist in the wrapped layout; show and setVisibility would throw on
        // null.
        mLeftArrow = view.findViewById(R.id.left_arrow);
        mRightArrow = view.findViewById(R.id.right_arrow);

    }

    /**
     * Reads the state flag, not the Android view's visibility.
     */
    public boolean isShown() {
        return mIsVisible.get().equals(true);
    }

    /**
     * Shows the {@code PreviewViewWrapper}
     *
     * @param continuation used to trigger the continuation of the ViewController sequential
     *        processing
     */
    public void show(final ViewLayout viewLayout, final CancellableContinuation continuation) {
        // A repeated show ends the continuation at once so a sequential caller is not left
        // waiting.
        if (!mIsVisible.set(true)) {
            // report already shown
            continuation.onEnd();
            // Returns before any position change, so a visible preview is not moved again.
            return;
        }

        // display arrow according to gravity
        if (ViewLayout.Location.Left.equals(viewLayout.getLocation())) {
            // Preview View sits to the right of the FabViewWrapper
            mRightArrow.setVisibility(View.GONE);
            // Exactly one arrow is visible after each show.
            mLeftArrow.setVisibility(View.VISIBLE);
        } else {
            // Preview View sits to the left of the FabViewWrapper
            mLeftArrow.setVisibility(View.GONE);
            // Any location other than Left uses the right arrow.
            mRightArrow.setVisibility(View.VISIBLE);
        }

        // Positions at the final place first so the offset and slide below are relative to it.
        setPosition(viewLayout);

        // Right gives +offset and Left gives -offset, pushing the view away from the FAB.
        final float xOffset = getOffset(viewLayout.getLocation());

        // update X location for translation animation effect
        mView.setX(mView.getX() + xOffset);

        // trigger slide animation
        mAnimator.slide(false, -xOffset, 1f, continuation);
    }

    /**
     * Hides the {@code PreviewViewWrapper}
     *
     * @param continuation used to trigger the continuation of the ViewController sequential
     *            processing
     */
    public void hide(final ViewLayout viewLayout,
            final boolean isAnimated,
            final CancellableContinuation continuation) {
        // Slides only if the state changed; hiding a hidden preview just ends the continuation.
        if (mIsVisible.set(false)) {
            // trigger slide animation
            mAnimator.slide(isAnimated, getOffset(viewLayout.getLocation()), 0f, continuation);
        } else {
            // Continuation is always ended exactly once, on either branch.
            continuation.onEnd();
        }
    }

    /**
     * Ends the show animation immediately
     */
    public void endShow(final ViewLayout viewLayout) {
        // Does nothing for a hidden preview, so hide's slide is never cut short here.
        if (mIsVisible.get()) {
            // cancel animation
            mAnimator.cancelAnimation();

            // Snaps to the final place and full opacity the show slide would have reached.
            setPosition(viewLayout);
            // Alpha 1 matches the 1f end value used by the show slide.
            mView.setAlpha(1f);
        }
    }

    /**
     * Subclasses bind the content type T to their own views.
     */
    public abstract void updateContents(final T contents);

    /**
     * Uses the view's current width and height, so it must have been laid out; unmeasured views
     * have size 0.
     */
    private void setPosition(final ViewLayout viewLayout) {
        // Position is the FAB's top left corner and dimensions its size.
        final Position position = viewLayout.getPosition();
        // Dimensions' X is width and Y is height, e.g. FAB at x 100, width 60 gives x 160 on Left.
        final Dimensions dimensions = viewLayout.getDimensions();

        // Same Left test as the arrow choice, so the arrow always points at the FAB.
        if (ViewLayout.Location.Left.equals(viewLayout.getLocation())) {
            // position: start from Fab's Top Right Corner
            mView.setX(position.getX() + dimensions.getX());
        } else {
            // position: start from Fab's Top Left Corner
            mView.setX(position.getX() - mView.getWidth());
        }

        // position: start from Fab's Middle Center Y
        mView.setY(position.getY() + (dimensions.getY() / 2.0f) - (mView.getHeight() / 2.0f));
    }

    /**
     * Only Right yields a positive offset; Left and any other location yield negative.
     */
    private float getOffset(final ViewLayout.Location location) {
        return location.equals(ViewLayout.Location.Right) ?
                mAnimationOffset : -mAnimationOffset;
    }
}
