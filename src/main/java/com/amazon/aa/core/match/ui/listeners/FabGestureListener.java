package com.amazon.aa.core.match.ui.listeners;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.amazon.aa.core.match.math.units.Dimensions;
import com.amazon.aa.core.match.math.units.Velocity;
import com.amazon.aa.core.match.ui.controllers.Controllers;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

/**
 * Listens for gesture events on the Fab to onDown, onFling, and onScroll. Decides what "action"
 * to take upon certain events.
 */
public class FabGestureListener extends SimpleGestureListenerWithActionUp {

    /** Controllers object that encapsulates all of our controllers */
    public final Controllers mControllers;

    /** The {@link Dimensions} of the Match FAB */
    public final Dimensions mFabDimensions;

    /** A {@link FabFlingPhysics} required to handle how the Match FAB will physically interact with the wells */
    public final FabFlingPhysics mFabFlingPhysics;

    /** A {@link TouchEntryDetector} which tells us if the Match FAB has entered the dismiss button. */
    public final TouchEntryDetector mTouchEntryDetector;

    /** The top level {@link ViewGroup} for the Cross Component picker */
    public final ViewGroup mXCompFullScreenOverlayViewGroup;

    /** The physics computations for the current interaction. */
    public FabFlingPhysics.FlingInfo mFlingInfo;

    /** Indicates that we are dragging the Match FAB */
    public boolean mIsDragging;

    /** The result of the current interaction. */
    public InteractionResult mInteractionResult;

    /** Boolean to indicate whether or not the Match FAB is on the dismiss button */
    public boolean mIsFabOnDismissButton;

    /**
     * Every dependency is checked for null here, so a missing collaborator fails at construction
     * rather than partway through a gesture.
     */
    public FabGestureListener(Dimensions fabDimensions,
            FabFlingPhysics fabFlingPhysics,
            TouchEntryDetector touchEntryDetector,
            Controllers controllers,
            ViewGroup xCompFullScreenOverlayViewGroup) {
        mFabDimensions = Preconditions.checkNotNull(fabDimensions);
        mFabFlingPhysics = Preconditions.checkNotNull(fabFlingPhysics);
        mTouchEntryDetector = Preconditions.checkNotNull(touchEntryDetector);
        mControllers = Preconditions.checkNotNull(controllers);
        mXCompFullScreenOverlayViewGroup = Preconditions.checkNotNull(xCompFullScreenOverlayViewGroup);

        mInteractionResult = null;
        mFlingInfo = null;
        mIsFabOnDismissButton = false;
        mIsDragging = false;
    }

    /**
     * The detector calls this first for every new touch, so state left over from the previous
     * gesture (a result, fling info, drag or dismiss flags) is cleared before anything else reads
     * it.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Reset all internal state members
        mInteractionResult = null;
        mFlingInfo = null;
        mIsFabOnDismissButton = false;
        mIsDragging = false;

        // Return true because the events initiated on the FAB should belong to us.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // While the bottom sheet is shown a fling moves nothing; returning false leaves the event
        // unhandled, so the touch listener treats the following UP as a cancellation.
        if (mControllers.xCompBottomSheetPresenter.isVisible()) {
            return false;
        }

        // Find the fling info between the Match FAB's position, the Match FAB's velocity, and our
        // list of required rails.
        Optional<FabFlingPhysics.FlingInfo> maybeFlingInfo = mFabFlingPhysics.getFlingInfoForFling(
                mControllers.fabViewController.getPosition(),
                new Velocity(velocityX, velocityY),
                mControllers.windowController.getWindowDimensions(),
                mControllers.fabViewController.mFabRails.mRails,
                mControllers.dismissViewController.getDismissButtonHitRect());
        // No fling info means no destination, so the fling is left unhandled instead of recording
        // a result with nothing to act on.
        if (!maybeFlingInfo.isPresent()) {
            return false;
        }
        mFlingInfo = maybeFlingInfo.get();
        // The fling info is kept so that the UP handler can pass it on together with the result.
        if (mFlingInfo.isDismissToWell) {
            // If this fling makes us dismiss to wells
            mInteractionResult = InteractionResult.DismissFabToWell;
        } else {
            // If this fling can allow us to switch home
            mInteractionResult = InteractionResult.FabHomeChange;
        }

        return true;
    }

    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, float distanceX, float distanceY) {

        // Return false if the bottom sheet is open and ready to be dismissed.
        if (mControllers.xCompBottomSheetPresenter.isVisible()) {
            // Returning before mIsDragging is set means a later UP is not taken for the end of a
            // drag.
            return false;
        }

        // Indicate that we are currently dragging the Match FAB.
        mIsDragging = true;

        // Show the X at the bottom of the screen (the dismiss button).
        mControllers.dismissViewController.showDrawer();
        // Get the location of the Overlay View Group on screen.
        final int[] fullScreenLocationOnScreen = new int[2];
        // Raw event coordinates are screen-relative, while FAB positions are relative to the
        // overlay, so the overlay's screen offset is subtracted.
        mXCompFullScreenOverlayViewGroup.getLocationOnScreen(fullScreenLocationOnScreen);

        // Set the Match FAB coordinates on screen to be the location based on the user's finger
        // position minus the coordinates of the Overlay View Group.
        final float matchFabX = e2.getRawX() - fullScreenLocationOnScreen[0];
        final float matchFabY = e2.getRawY() - fullScreenLocationOnScreen[1];

        // Get the hit rect of the dismiss button for future positioning computations.
        final Rect dismissButtonHitRect = mControllers.dismissViewController.getDismissButtonHitRect();
        // If the Match FAB isn't on the dismiss button, we will check if we should move it
        // there.
        if (!mIsFabOnDismissButton) {
            // Check if the Match FAB has entered the dismiss button after this position update.
            mTouchEntryDetector.setUpOverlapsRect(false, matchFabX, matchFabY);
            // Entry is tested with the plain touch size. When it hits, the FAB snaps so its center
            // sits on the button's center and stays there until it leaves.
            if (Rect.intersects(dismissButtonHitRect, mTouchEntryDetector.mOverlapsRect)) {
                // Enter the dismiss button - move the Match FAB directly to the dismiss
                // button.
                mControllers.fabViewController.setPosition(
                        dismissButtonHitRect.centerX() - mFabDimensions.mX / 2,
                        dismissButtonHitRect.centerY() - mFabDimensions.mY / 2,
                        false);
                // This flag decides which test the next scroll uses, and whether the UP becomes a
                // dismiss.
                mIsFabOnDismissButton = true;
                mControllers.dismissViewController.growButton();
            }
        } else {
            // Remove the Match FAB from the dismiss button if it has left the button's boundaries.
            // This is different from entering the dismiss button because once the Match FAB enters
            // the button, it has a snapping effect.
            mTouchEntryDetector.setUpOverlapsRect(true, matchFabX, matchFabY);
            // Exit uses the rect enlarged by the growth factor, so the finger must move further
            // out to leave than to enter. This keeps the FAB from flickering on and off the button
            // at the edge.
            if (!Rect.intersects(dismissButtonHitRect, mTouchEntryDetector.mOverlapsRect)) {
                mIsFabOnDismissButton = false;
                mControllers.dismissViewController.shrinkButton();
            }
        }

        // Move the Match FAB if it hasn't entered the dismiss button yet.
        if (!mIsFabOnDismissButton) {
            // Move the Match FAB to the corresponding position based on the user's finger.
            mControllers.fabViewController.setPosition(
                    matchFabX - mFabDimensions.mX / 2,
                    matchFabY - mFabDimensions.mY / 2,
                    false);
        }

        // Return true because the events initiated on the FAB should belong to us.
        return true;
    }

    /**
     * A tap toggles the panel: it opens when the sheet is hidden and closes when it is shown. The
     * result is acted on at UP.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        // Determine if we're opening or closing the bottom sheet and set the interaction result.
        if (!mControllers.xCompBottomSheetPresenter.isVisible()) {
            mInteractionResult = InteractionResult.PanelOpen;
        } else {
            mInteractionResult = InteractionResult.PanelClose;
        }
        // Return true because the events initiated on the FAB should belong to us.
        return true;
    }
}
