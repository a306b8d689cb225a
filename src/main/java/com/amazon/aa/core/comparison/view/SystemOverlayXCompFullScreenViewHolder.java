/*
 * Shows a full-screen view group as an overlay window through a WindowController. show mounts it
 * at the origin, hide unmounts it, and isVisible reports whether it is mounted. The window starts
 * not touchable and not focusable. toggleFlags later flips the not-touchable bit and optionally
 * the dim-behind bit in the stored layout params, pushing them to the window only when they
 * changed while mounted.
 */
package com.amazon.aa.core.comparison.view;

import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.amazon.aa.core.match.math.units.Position;
import com.amazon.aa.core.match.ui.views.MountableViewGroup;
import com.amazon.aa.core.match.ui.window.WindowController;

import java.util.Collections;
import java.util.Set;

/**
 * Full-screen XComp overlay shown as a system-level window.
 */
public class SystemOverlayXCompFullScreenViewHolder extends MountableViewGroup implements XCompFullScreenOverlayView {
    /**
     * Single-element flag sets, so toggleFlags can treat "set" and "clear" groups uniformly by
     * iterating them.
     */
    public static final Set<Integer> NOT_TOUCHABLE_FLAG =
            Collections.singleton(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    public static final Set<Integer> DIM_BACKGROUND_FLAG = Collections.singleton(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    public static final Set<Integer> NO_FLAGS = Collections.emptySet();
    /**
     * show always mounts at (0, 0), which together with MATCH_PARENT size and top-left gravity
     * covers the screen.
     */
    public static final Position POSITION = new Position(0, 0);

    public SystemOverlayXCompFullScreenViewHolder(final WindowController windowController,
                                                  final ViewGroup viewGroup) {
        super(viewGroup, windowController, createLayoutParams());
    }

    private static WindowManager.LayoutParams createLayoutParams() {
        // TYPE_APPLICATION_OVERLAY exists only from API 26 (O), so older releases use
        // TYPE_SYSTEM_ALERT.
        int type = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_SYSTEM_ALERT :
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        // With FLAG_NOT_TOUCHABLE set from the start, touches pass through to what lies beneath
        // until toggleTouchable(true) clears it.
        final WindowManager.LayoutParams lop = new WindowManager
                .LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                // Overall positioning
                0, 0,
                type,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        lop.gravity = Gravity.LEFT | Gravity.TOP;

        lop.dimAmount = 0.0f;
        return lop;
    }

    @Override
    public ViewGroup getViewGroup() {
        return mViewGroup;
    }

    @Override
    public void hide() {
        unMount();
    }

    @Override
    public boolean isVisible() {
        return mState.mState.equals(MountableViewGroup.State.Mounted);
    }

    @Override
    public void show() {
        mountOrUpdate(POSITION);
    }

    @Override
    public void toggleTouchable(boolean touchable) {
        // With dimBackground false, touchable=true only clears NOT_TOUCHABLE and false only sets
        // it, leaving any dim flag as it was.
        toggleFlags(touchable, false);
    }

    @Override
    public void toggleTouchableAndDimBackground(boolean touchable) {
        toggleFlags(touchable, true);
    }

    public final void toggleFlags(boolean touchable, boolean dimBackground) {
        // Example: touchable=false, dim=true sets NOT_TOUCHABLE and clears DIM_BEHIND.
        // touchable=true, dim=true sets DIM_BEHIND and clears NOT_TOUCHABLE.
        Set<Integer> enable = dimBackground ? DIM_BACKGROUND_FLAG : NO_FLAGS;

        // Touchable: set the dim flags and clear "not touchable"; otherwise the reverse
        Set<Integer> enableUpdateFlags = touchable ? enable : NOT_TOUCHABLE_FLAG;
        Set<Integer> disableUpdateFlags = touchable ? NOT_TOUCHABLE_FLAG : enable;

        final ViewGroup.LayoutParams layoutParams = mLayoutParams;
        // Only WindowManager params carry window flags. Any other params type makes the call do
        // nothing.
        if (layoutParams instanceof WindowManager.LayoutParams) {
            final WindowManager.LayoutParams params =
                    (WindowManager.LayoutParams) layoutParams;
            // The original flags are kept to detect whether the set and clear loops changed
            // anything.
            final int originalFlags = params.flags;
            for (Integer integer : enableUpdateFlags) {
                params.flags |= integer;
            }
            for (Integer integer : disableUpdateFlags) {
                params.flags &= ~integer;
            }
            // The window is updated only when mounted and the flags differ. Otherwise only the
            // stored params change.
            if (isMounted() && originalFlags != (params.flags)) {
                mWindowController.updateViewLayout(mViewGroup, mLayoutParams);
            }
        }

    }

}
