/*
 * Creates the bottom sheet view holder and looks up the system ActivityManager for the share
 * activity. ShareActivity fetches this object from the Domain registry rather than building these
 * pieces directly.
 */
package com.amazon.aa.share;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.amazon.aa.core.view.bottomsheet.BottomSheetViewHolder;

public class ShareActivityComponentFactory {

    public BottomSheetViewHolder createBottomSheetViewHolder(
            final LayoutInflater layoutInflater,
            final ViewGroup rootView,
            final Context context,
            final BottomSheetViewHolder.Delegate delegate) {
        return new BottomSheetViewHolder(layoutInflater, rootView, context, delegate);
    }

    public ActivityManager createActivityManager(final Activity activity) {
        // The ActivityManager comes from the activity's own system service lookup, cast to its
        // type.
        return (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
    }
}
