package com.amazon.aa.core.match.ui.window;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.amazon.aa.core.comparison.view.XCompFullScreenOverlayView;
import com.amazon.aa.core.match.math.units.Dimensions;
import com.amazon.aa.core.match.math.units.Position;

/**
 * Abstracts where overlay views live, either a hosting activity or an existing view group, so
 * callers manage views the same way.
 */
public interface WindowController {
    /**
     * Converts window manager layout params into layout params used by this window controller.
     */
    ViewGroup.LayoutParams createWindowControllerLayoutParams(WindowManager.LayoutParams params);
    /**
     * Creates the top level full screen overlay view which will be added to the window view group
     */
    XCompFullScreenOverlayView buildFullScreenOverlayView(ViewGroup parent);
    /**
     * Returns the looper of the thread responsible for user interface and animation.
     */
    Looper getLooper();
    /**
     * Returns the dimensions of the window.
     */
    Dimensions getWindowDimensions();
    /**
     * Returns a Surface rotation constant for the window.
     */
    int getRotation();
    /**
     * Offset to apply to touch positions received by the window; both shown implementations return
     * zero.
     */
    Position getTouchReceiverPositionOffset();
    /**
     * Returns whether or not the window includes the status bar.
     */
    boolean getStatusBarIncludedInWindow();
    /**
     * Returns whether or not the window controller needs the "Draw Over Other Apps" permission,
     * i.e. "SYSTEM_ALERT_WINDOW".
     */
    boolean needsDrawOverPermissions();
    /**
     * Adds the specified view to the window.
     */
    void addView(View view, ViewGroup.LayoutParams layoutParams);
    /**
     * Removes the specified view from the window.
     */
    void removeView(View view);
    /**
     * Updates the layout of the specified view on the window.
     */
    void updateViewLayout(View view, ViewGroup.LayoutParams layoutParams);
}
