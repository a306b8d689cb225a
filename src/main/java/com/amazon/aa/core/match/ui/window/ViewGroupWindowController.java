/*
 * Hosts overlay views as direct children of one view group supplied by the caller, so no separate
 * window or draw-over permission is needed. Calls act directly on the calling thread, unlike the
 * posted activity version, and the looper reported is the main one. Size comes from the group's
 * current layout, and rotation is fixed. updateViewLayout falls back to addView when the view is
 * not already a child, so it can both attach and resize.
 */
package com.amazon.aa.core.match.ui.window;

import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.amazon.aa.core.comparison.view.ViewGroupXCompFullScreenViewHolder;
import com.amazon.aa.core.comparison.view.XCompFullScreenOverlayView;
import com.amazon.aa.core.match.math.units.Dimensions;
import com.amazon.aa.core.match.math.units.Position;

public class ViewGroupWindowController implements WindowController {
    public final ViewGroup mWindowViewGroup;

    public ViewGroupWindowController(ViewGroup windowViewGroup) {
        if (windowViewGroup == null) {
            throw new NullPointerException("mWindowViewGroup is marked non-null but is null");
        }
        mWindowViewGroup = windowViewGroup;
    }

    @Override
    public Looper getLooper() {
        return Looper.getMainLooper();
    }

    @Override
    public Dimensions getWindowDimensions() {
        // Returns the group's laid-out size, which is 0 x 0 until the group has had a layout pass.
        return new Dimensions(mWindowViewGroup.getWidth(), mWindowViewGroup.getHeight());
    }

    @Override
    public int getRotation() {
        // Always reports ROTATION_0, whatever the device's actual orientation.
        return Surface.ROTATION_0;
    }

    @Override
    public Position getTouchReceiverPositionOffset() {
        return new Position(0.0F, 0.0F);
    }

    @Override
    public boolean getStatusBarIncludedInWindow() {
        return false;
    }

    @Override
    public boolean needsDrawOverPermissions() {
        return false;
    }

    @Override
    public void addView(final View view, final ViewGroup.LayoutParams layoutParams) {
        // A view can have only one parent, and ViewGroup.addView throws IllegalStateException if
        // it already has one. The view is therefore detached first; re-adding a view already in
        // this group moves it to the end of the child list.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mWindowViewGroup.addView(view, layoutParams);
    }

    @Override
    public void removeView(final View view) {
        mWindowViewGroup.removeView(view);
    }

    @Override
    public void updateViewLayout(final View view, final ViewGroup.LayoutParams layoutParams) {
        // ViewGroup.updateViewLayout throws if the view is not a child. A view that was never
        // added, or sits under another parent, is instead attached here with the new params.
        if (view.getParent() != mWindowViewGroup) {
            addView(view, layoutParams);
            return;
        }

        mWindowViewGroup.updateViewLayout(view, layoutParams);
    }

    @Override
    public ViewGroup.LayoutParams createWindowControllerLayoutParams(
            WindowManager.LayoutParams params
    ) {
        // Only width and height carry over from the window params.
        return new FrameLayout.LayoutParams(params.width, params.height);
    }

    @Override
    public XCompFullScreenOverlayView buildFullScreenOverlayView(ViewGroup parent) {
        return new ViewGroupXCompFullScreenViewHolder(this, parent);
    }
}
