/*
 * Builds window controllers of three kinds: one in a view group given by the caller, a system
 * overlay, or the window activity. The last two share the context given at construction.
 */
package com.amazon.aa.core.match.ui.window;

import android.content.Context;
import android.view.ViewGroup;

public class WindowControllerFactory {
    public final Context mContext;

    public WindowControllerFactory(Context context) {
        if (context == null) {
            throw new NullPointerException();
        }

        mContext = context;
    }

    /**
     * No context is used here; ViewGroupWindowController's constructor rejects a null parent.
     */
    public WindowController createViewGroupWindowController(ViewGroup parent) {
        return new ViewGroupWindowController(parent);
    }

    /**
     * A system overlay window when {@code isSystemOverlay}, otherwise the window activity.
     */
    public WindowController createWindowController(boolean isSystemOverlay) {
        if (isSystemOverlay) {
            return new SystemOverlayWindowController(mContext);
        }
        return new ActivityWindowController(mContext);
    }
}
