/*
 * Wraps a view group that sits in a window controller as the full screen overlay used during
 * X-Comp. The constructor adds the group to the window, filling it in both directions. Show and
 * hide only change its visibility. Disable hides the group and also takes it out of the window.
 * Both touch toggles do nothing in this class.
 */
package com.amazon.aa.core.comparison.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.aa.core.match.ui.window.ViewGroupWindowController;

/**
 * View holder for a window containing a view group for use during the X-COMP process.
 */
public class ViewGroupXCompFullScreenViewHolder implements XCompFullScreenOverlayView {

    public final ViewGroupWindowController mViewGroupWindowController;
    public final ViewGroup mViewGroup;

    public ViewGroupXCompFullScreenViewHolder(
            final ViewGroupWindowController viewGroupWindowController,
            final ViewGroup viewGroup) {

        if (viewGroupWindowController == null) {
            throw new NullPointerException();
        }
        mViewGroupWindowController = viewGroupWindowController;

        if (viewGroup == null) {
            throw new NullPointerException();
        }
        mViewGroup = viewGroup;
        // The group is in the window as soon as the holder exists, so it should be hidden or shown
        // right after construction rather than added again.
        mViewGroupWindowController.addView(mViewGroup, new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void disable() {
        mViewGroup.setVisibility(View.GONE);
        // Visibility is set to GONE before the group is removed, so the group stays hidden if some
        // other code later attaches it somewhere.
        mViewGroupWindowController.removeView(mViewGroup);
    }

    @Override
    public ViewGroup getViewGroup() {
        return mViewGroup;
    }

    @Override
    public void hide() {
        mViewGroup.setVisibility(View.GONE);
    }

    @Override
    public boolean isVisible() {
        // Both INVISIBLE and GONE count as not visible, so this is false after hide() or
        // disable().
        return mViewGroup.getVisibility() == View.VISIBLE;
    }

    @Override
    public void show() {
        mViewGroup.setVisibility(View.VISIBLE);
    }

    @Override
    public void toggleTouchable(final boolean isTouchable) {
        // no-op
    }

    @Override
    public void toggleTouchableAndDimBackground(final boolean isTouchable) {
        // no-op
    }
}
