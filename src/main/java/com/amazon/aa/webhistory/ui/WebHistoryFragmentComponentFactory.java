/*
 * Creates a Handler on the main looper for WebHistoryFragment's posted updates.
 */
package com.amazon.aa.webhistory.ui;

import android.os.Handler;
import android.os.Looper;

public class WebHistoryFragmentComponentFactory {
    public Handler createMainThreadHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
