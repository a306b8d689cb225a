package com.amazon.aa.core.match.ui.listeners;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * {@link GestureDetector} that also reports the UP event which ends a drag of the Match FAB.
 *
 * @param <T> The {@link SimpleGestureListenerWithActionUp} instance type.
 */
public class GestureDetectorWithActionUp<T extends SimpleGestureListenerWithActionUp> extends GestureDetector {

    /** The gesture listener used - only needed for internal querying. */
    public final T mGestureListener;

    /** Constructor: Sets up the GestureDetector with the given parameters. */
    public GestureDetectorWithActionUp(Context context, T gestureListener, Handler handler) {
        // The listener is also kept so the UP handling can read and write its gesture state.
        super(context, gestureListener, handler);
        mGestureListener = gestureListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // GestureDetector reports no gesture for the UP that ends a scroll, so that case is
        // handled here.
        boolean retvalue = super.onTouchEvent(ev);

        // Add in the UP event check for the standard gesture detection.
        if (!retvalue && ev.getActionMasked() == MotionEvent.ACTION_UP) {
            // The detector didn't handle this UP; finish a drag if one is in progress.
            final FabGestureListener fabGestureListener = (FabGestureListener) mGestureListener;
            if (!fabGestureListener.mIsDragging) {
                // Release from an aborted interaction.
                retvalue = false;
            } else {
                // Release from a drag interaction.
                if (fabGestureListener.mIsFabOnDismissButton) {
                    // A release over the dismiss button dismisses the FAB. No fling info is
                    // computed, so the delegate gets absent.
                    fabGestureListener.mInteractionResult = InteractionResult.DismissFabToWell;
                } else {
                    // Calculate fling physics based on the existing Match FAB position and the
                    // Match FAB rails.
                    fabGestureListener.mInteractionResult = InteractionResult.FabHomeChange;
                    // Any other drag release picks a new home based on the current position and
                    // the rails.
                    fabGestureListener.mFlingInfo = fabGestureListener.mFabFlingPhysics.getFlingInfoForDrag(
                            fabGestureListener.mControllers.fabViewController.getPosition(),
                            fabGestureListener.mControllers.fabViewController.getFabRails().mRails);
                }
                retvalue = true;
            }
        }
        return retvalue;
    }
}
