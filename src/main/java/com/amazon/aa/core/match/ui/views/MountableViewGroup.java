/*
 * Manages whether a view group is attached to a window layer through a WindowController, using
 * three states. A group is UnMounted at start, Mounted after mountOrUpdate, UnMounted again after
 * unMount, and Disabled after disable, and mountOrUpdate will not leave Disabled. Positions are
 * written into layout params created once by the controller. The controller's addView,
 * updateViewLayout and removeView are chosen by the current state.
 */
package com.amazon.aa.core.match.ui.views;

import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.amazon.aa.core.match.math.units.Position;
import com.amazon.aa.core.match.ui.StateHolder;
import com.amazon.aa.core.match.ui.window.WindowController;

public class MountableViewGroup {

    public final ViewGroup mViewGroup;

    public final ViewGroup.LayoutParams mLayoutParams;

    public final StateHolder<State> mState;

    public final WindowController mWindowController;

    public enum State {
        Mounted,
        UnMounted,
        Disabled
    }

    public MountableViewGroup(
            final ViewGroup toolbarTouchReceiver,
            final WindowController windowController,
            final WindowManager.LayoutParams rawLayoutParams) {

        if (toolbarTouchReceiver == null) {
            throw new NullPointerException();
        }
        mViewGroup = toolbarTouchReceiver;
        if (windowController == null) {
            throw new NullPointerException();
        }
        mWindowController = windowController;
        if (rawLayoutParams == null) {
            throw new NullPointerException();
        }

        // The controller converts the raw params; the result must be WindowManager or FrameLayout
        // params, or mountOrUpdate throws.
        mLayoutParams = windowController.createWindowControllerLayoutParams(rawLayoutParams);

        mState = new StateHolder<>(State.UnMounted);
    }

    // Prevents this view from ever being mounted again
    public void disable() {

        unMount();
        // Disabled is set after unMount, so a mounted group is removed first and then locked out.
        mState.set(State.Disabled);
    }

    // Check if the View is currently mounted to the window layer
    public boolean isMounted() {

        return mState.mState.equals(State.Mounted);
    }

    // Mount the View to the window layer
    public void mountOrUpdate(final Position position) {

        final ViewGroup.LayoutParams layoutParams = mLayoutParams;

        // The position is written into the shared params on every call, before the state check
        // below, even for a Disabled group; window params take it as x and y, frame params as left
        // and top margins.
        if (layoutParams instanceof WindowManager.LayoutParams) {

            final WindowManager.LayoutParams windowLayoutParams =
                    (WindowManager.LayoutParams)layoutParams;

            windowLayoutParams.x = position.getIntX();
            windowLayoutParams.y = position.getIntY();

        } else if (layoutParams instanceof FrameLayout.LayoutParams) {

            final FrameLayout.LayoutParams viewGroupLayoutParams =
                    (FrameLayout.LayoutParams)layoutParams;

            viewGroupLayoutParams.leftMargin = position.getIntX();
            viewGroupLayoutParams.topMargin = position.getIntY();

        } else {

            // Any other params type is rejected before the state is looked at.
            throw new RuntimeException("Invalid Layout Params");
        }

        // Do not mount disabled views
        if (mState.mState.equals(State.Disabled)) { return; }

        // Mount or update the position of the existing mounted window
        if (mState.set(State.Mounted)) {

            // When set returned true the group is added with the updated params; otherwise the
            // existing view is only given the new layout.
            mWindowController.addView(mViewGroup, mLayoutParams);

        } else {

            mWindowController.updateViewLayout(mViewGroup, mLayoutParams);
        }
    }

    // Unmount the View from the window layer
    public void unMount() {

        if (mState.mState.equals(State.Mounted)) {

            // Only a Mounted group is removed; in UnMounted or Disabled the call does nothing. The
            // state changes before removeView is called.
            mState.set(State.UnMounted);
            mWindowController.removeView(mViewGroup);
        }
    }
}
