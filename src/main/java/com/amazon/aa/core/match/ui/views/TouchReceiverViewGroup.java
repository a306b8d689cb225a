/*
 * Builds a mountable overlay: a LinearLayout holding one plain View, the touch receiver, whose
 * size and position follow another view. followView resizes the receiver and then mounts or moves
 * the group, with positions shifted by the window controller's touch-receiver offset. With a
 * ViewGroupWindowController, unMount only hides the group, and mountOrUpdate shows it again.
 */
package com.amazon.aa.core.match.ui.views;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.amazon.aa.core.match.math.units.Dimensions;
import com.amazon.aa.core.match.math.units.Position;
import com.amazon.aa.core.match.ui.window.ViewGroupWindowController;
import com.amazon.aa.core.match.ui.window.WindowController;

public class TouchReceiverViewGroup extends MountableViewGroup {

    public TouchReceiverViewGroup(
            final Context context,
            final WindowController windowController) {

        super(
                createTouchReceiverGroup(context),
                windowController,
                createLayoutParams());
    }

    private static ViewGroup createTouchReceiverGroup(final Context context) {

        if (context == null) {
            throw new NullPointerException();
        }
        final Context applicationContext = context.getApplicationContext();

        final ViewGroup touchReceiverViews = new LinearLayout(applicationContext);
        touchReceiverViews.addView(new View(applicationContext));

        return touchReceiverViews;
    }

    public View getTouchReceiver() {

        // Child 0 is the single View added in createTouchReceiverGroup.
        return mViewGroup.getChildAt(0);
    }

    private static WindowManager.LayoutParams createLayoutParams() {

        // TYPE_APPLICATION_OVERLAY is used from Android O on, where it replaces TYPE_SYSTEM_ALERT
        // for app overlays; older releases keep TYPE_SYSTEM_ALERT.
        final int type = Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        // The window wraps its content, starts at 0,0 and does not take key focus. It may lie
        // anywhere on screen, beyond the normal limits, and its translucent format allows
        // transparent pixels.
        final WindowManager.LayoutParams layoutParams =
                new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        0,
                        0,
                        type,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        PixelFormat.TRANSLUCENT);

        // Top-left gravity makes the x and y set in mountOrUpdate offsets from the screen's
        // top-left corner.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        return layoutParams;
    }

    public void followView(final Dimensions dimensions, final Position position) {

        // Size is set before mounting, so an added or updated window uses the new dimensions.
        setDimensions(dimensions);
        mountOrUpdate(position);
    }

    public void setDimensions(final Dimensions dimensions) {

        final View touchReceiver = getTouchReceiver();

        final ViewGroup.LayoutParams oldLayoutParams = touchReceiver.getLayoutParams();

        // Existing params are reused so their other fields are kept; width and height are
        // overwritten either way.
        final ViewGroup.LayoutParams layoutParams =
                oldLayoutParams != null
                        ? oldLayoutParams
                        : new ViewGroup.LayoutParams(dimensions.getIntX(), dimensions.getIntY());

        layoutParams.width = dimensions.getIntX();
        layoutParams.height = dimensions.getIntY();

        touchReceiver.setLayoutParams(layoutParams);
    }

    @Override
    public void mountOrUpdate(final Position position) {

        if (mWindowController instanceof ViewGroupWindowController) {

            // Undoes the GONE set by unMount for this controller type.
            mViewGroup.setVisibility(View.VISIBLE);
        }

        // Adds the controller's offset on both axes: position (100, 200) with offset (0, -24)
        // becomes (100, 176).
        super.mountOrUpdate(new Position(
                position.mX + mWindowController.getTouchReceiverPositionOffset().mX,
                position.mY + mWindowController.getTouchReceiverPositionOffset().mY));
    }

    @Override
    public void unMount() {

        // For a ViewGroupWindowController the group is only hidden and marked UnMounted, and
        // removeView is not called; other controllers use the base removal.
        if (mWindowController instanceof ViewGroupWindowController) {

            mViewGroup.setVisibility(View.GONE);

            if (mState.mState.equals(State.Mounted)) {

                mState.set(State.UnMounted);
            }

        } else {

            super.unMount();
        }
    }
}
