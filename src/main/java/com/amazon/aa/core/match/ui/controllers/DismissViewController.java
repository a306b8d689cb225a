package com.amazon.aa.core.match.ui.controllers;

import android.graphics.Rect;

import com.amazon.aa.core.match.ui.views.DismissViewWrapper;

/**
 * Controller class for the DismissViewWrapper class.
 *
 */

public class DismissViewController {
    public final DismissViewWrapper mDismissView;

    /**
     * Creates a new instance given a {@link DismissViewWrapper}
     */

    public DismissViewController(final DismissViewWrapper dismissViewWrapper) {
        // Failing here keeps every later method free of null checks on the wrapper.
        if (dismissViewWrapper == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "dismissViewWrapper"));
        }

        mDismissView = dismissViewWrapper;
    }

    /**
     * Gets the hit rect of the dismiss button, offset by the position of the dismiss view
     */
    public Rect getDismissButtonHitRect() {
        // Reuses the wrapper's Rect rather than allocating, so callers share and may see it
        // overwritten by the next call.
        final Rect hitRect = mDismissView.mDismissButtonHitRect;
        mDismissView.mButton.getHitRect(hitRect);
        // getHitRect gives coordinates relative to the button's parent view; adding the view's top
        // and left moves them into that view's parent coordinates.
        hitRect.top = mDismissView.mView.getTop() + hitRect.top;
        hitRect.bottom = mDismissView.mView.getTop() + hitRect.bottom;
        hitRect.left = mDismissView.mView.getLeft() + hitRect.left;
        hitRect.right = mDismissView.mView.getLeft() + hitRect.right;
        return hitRect;
    }

    /**
     * Enlarges the dismiss button to notify
     * FAB was dragged to the dismiss proximity
     */
    public void growButton() {
        // The second argument is false in every call in this class.
        mDismissView.scaleButton(true, false);
    }

    /**
     * Slides the dismiss drawer
     */
    public void showDrawer() {
        mDismissView.slideDrawer(true, false);
    }

    /**
     * Scales the dismiss button back down from the enlarged view
     * FAB was dragged out of the dismiss proximity
     */
    public void shrinkButton() {
        mDismissView.scaleButton(false, false);
    }
}
