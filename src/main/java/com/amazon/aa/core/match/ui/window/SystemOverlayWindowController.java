package com.amazon.aa.core.match.ui.window;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.amazon.aa.core.comparison.view.SystemOverlayXCompFullScreenViewHolder;
import com.amazon.aa.core.comparison.view.XCompFullScreenOverlayView;
import com.amazon.aa.core.match.math.units.Dimensions;
import com.amazon.aa.core.match.math.units.Position;

/**
 * Hosts views as system overlay windows of the {@link WindowManager}, drawn over other apps; every
 * view change is posted to the main looper.
 */
public class SystemOverlayWindowController implements WindowController {
    public final Context mContext;
    public final WindowManager mWindowManager;
    public final Handler mHandler;

    public SystemOverlayWindowController(Context context) {
        if (context == null) {
            throw new NullPointerException();
        }
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Every window manager call is posted to this main-looper handler, so callers may be on
        // any thread and calls run in the order they were posted.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public Looper getLooper() {
        return Looper.getMainLooper();
    }

    @Override
    public Dimensions getWindowDimensions() {
        final Point size = new Point();
        // The real size covers the whole display, system bars included, which matches windows laid
        // out in screen coordinates.
        mWindowManager.getDefaultDisplay().getRealSize(size);
        return new Dimensions(size.x, size.y);
    }

    @Override
    public int getRotation() {
        return mWindowManager.getDefaultDisplay().getRotation();
    }

    @Override
    public Position getTouchReceiverPositionOffset() {
        // Touch positions are used as they are, with no offset.
        return new Position(0.0F, 0.0F);
    }

    /**
     * Overlay windows are laid out in screen coordinates, so the status bar is part of the window.
     */
    @Override
    public boolean getStatusBarIncludedInWindow() {
        return true;
    }

    @Override
    public boolean needsDrawOverPermissions() {
        return true;
    }

    @Override
    public void addView(final View view, final ViewGroup.LayoutParams layoutParams) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A view that already has a parent is updated in place, because adding it to the
                // window manager a second time throws.
                if (view.getParent() == null) {
                    mWindowManager.addView(view, layoutParams);
                } else {
                    mWindowManager.updateViewLayout(view, layoutParams);
                }
            }
        });
    }

    @Override
    public void removeView(final View view) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A view without a parent was never added or is already gone, so removing it again
                // is a no-op rather than an exception.
                if (view.getParent() != null) {
                    mWindowManager.removeView(view);
                }
            }
        });
    }

    @Override
    public void updateViewLayout(final View view, final ViewGroup.LayoutParams layoutParams) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // An update never attaches a view; updates to a detached view are dropped.
                if (view.getParent() != null) {
                    mWindowManager.updateViewLayout(view, layoutParams);
                }
            }
        });
    }

    /**
     * The window manager takes its own layout params as they are.
     */
    @Override
    public ViewGroup.LayoutParams createWindowControllerLayoutParams(WindowManager.LayoutParams params) {
        return params;
    }

    @Override
    public XCompFullScreenOverlayView buildFullScreenOverlayView(ViewGroup parent) {
        return new SystemOverlayXCompFullScreenViewHolder(this, parent);
    }
}
