/*
 * Shows overlay views inside a full-screen activity instead of a system window. Views are
 * collected in a static frame layout shared with WindowActivity, and the first add launches that
 * activity, whose onCreate takes the layout as its content. Add, remove and layout updates are
 * each posted to the main looper, so calls from any thread run in order with the activity's
 * creation. Window size and rotation come from the display, and touch positions need no offset.
 */
package com.amazon.aa.core.match.ui.window;

import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.amazon.aa.core.comparison.view.SystemOverlayXCompFullScreenViewHolder;
import com.amazon.aa.core.comparison.view.XCompFullScreenOverlayView;
import com.amazon.aa.core.match.math.units.Dimensions;
import com.amazon.aa.core.match.math.units.Position;

public class ActivityWindowController implements WindowController {
    public final Context mContext;

    public ActivityWindowController(Context context) {
        mContext = context;
    }

    @Override
    public Looper getLooper() {
        return Looper.getMainLooper();
    }

    @Override
    public Dimensions getWindowDimensions() {
        // Uses the full display metrics in pixels rather than the activity's view size, so the
        // answer is the same before the activity exists.
        int windowWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int windowHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        return new Dimensions(windowWidth, windowHeight);
    }

    @Override
    public int getRotation() {
        DisplayManager displayManager = 
                (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);
        // Takes the rotation of the first entry returned by getDisplays().
        return displayManager.getDisplays()[0].getRotation();
    }

    @Override
    public Position getTouchReceiverPositionOffset() {
        // Views sit in the activity's own layout, so touch coordinates need no shift and the
        // offset is always (0, 0).
        return new Position(0.0F, 0.0F);
    }

    @Override
    public boolean getStatusBarIncludedInWindow() {
        return false;
    }

    /**
     * Returns whether or not the window controller needs the "Draw Over Other Apps" permission,
     * i.e. "SYSTEM_ALERT_WINDOW".
     */
    @Override
    public boolean needsDrawOverPermissions() {
        return true;
    }

    /**
     * Adds the specified view to the window activity's frame layout on the main looper.
     */
    @Override
    public void addView(final View view, final ViewGroup.LayoutParams layoutParams) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The shared layout is created on the first add, so views can be gathered before
                // the activity exists; onCreate later attaches this layout to the activity's root.
                if (WindowActivity.sFrameLayout == null) {
                    WindowActivity.sFrameLayout = new FrameLayout(mContext);
                }
                WindowActivity.sFrameLayout.addView(view, layoutParams);

                // If the overlay activity isn't created yet, launch a new one.
                if (WindowActivity.sWindowActivity == null) {
                    Intent intent = new Intent(mContext, WindowActivity.class);
                    // NEW_TASK lets a non-activity context start the activity, and CLEAR_TASK
                    // clears any task already holding it before the new instance starts.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Removes the specified view from the window on the main looper.
     */
    @Override
    public void removeView(final View view) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Removal uses the shared layout created by an earlier addView.
                WindowActivity.removeView(view);
            }
        });
    }

    /**
     * Applies the specified layout to the view on the main looper.
     */
    @Override
    public void updateViewLayout(final View view, final ViewGroup.LayoutParams layoutParams) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only calls setLayoutParams on the view itself, which requests a new layout if
                // the view is attached.
                WindowActivity.updateViewLayout(view, layoutParams);
            }
        });
    }

    @Override
    public ViewGroup.LayoutParams createWindowControllerLayoutParams(
            WindowManager.LayoutParams params
    ) {
        // Only width and height carry over; the window params' gravity, x, y and flags are
        // dropped.
        return new FrameLayout.LayoutParams(params.width, params.height);
    }

    @Override
    public XCompFullScreenOverlayView buildFullScreenOverlayView(ViewGroup parent) {
        // Builds the system-overlay kind of full-screen holder, passing this controller and the
        // parent.
        return new SystemOverlayXCompFullScreenViewHolder(this, parent);
    }
}
