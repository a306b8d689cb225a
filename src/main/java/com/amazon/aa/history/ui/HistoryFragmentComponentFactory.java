/*
 * Creates a Handler bound to the main looper for posting UI work.
 */
package com.amazon.aa.history.ui;

import android.os.Handler;
import android.os.Looper;

public class HistoryFragmentComponentFactory {

    public Handler createMainThreadHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
