/*
 * Holds the four objects that view building needs. Each one is checked to be non-null, and the
 * application context is kept rather than the context the caller passed in.
 */
package com.amazon.aa.core.match.ui.views.factory;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;

import com.amazon.aa.core.match.ui.window.WindowController;

public class ViewsFactory {
    public final Context mAppContext;
    public final WindowController mWindowController;
    public final LayoutInflater mLayoutInflater;
    public final Resources mResources;

    public ViewsFactory(Context context,
                        WindowController windowController,
                        LayoutInflater layoutInflater,
                        Resources resources) {
        // Arguments are checked in order: context, controller, inflater, resources. The first null
        // one throws a NullPointerException with no message, and the half-built object is never
        // returned.
        if (context == null) {
            throw new NullPointerException();
        }
        // Keeps the application context, so this long-lived holder does not keep a shorter-lived
        // context, such as an activity, alive.
        mAppContext = context.getApplicationContext();
        if (windowController == null) {
            throw new NullPointerException();
        }
        mWindowController = windowController;
        if (layoutInflater == null) {
            throw new NullPointerException();
        }
        mLayoutInflater = layoutInflater;
        if (resources == null) {
            throw new NullPointerException();
        }
        mResources = resources;
    }

}
