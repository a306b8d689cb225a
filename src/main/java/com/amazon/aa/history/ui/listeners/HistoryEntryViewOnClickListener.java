/*
 * Callback that receives a clicked view and the object bound to it.
 */
package com.amazon.aa.history.ui.listeners;

import android.view.View;

public interface HistoryEntryViewOnClickListener<T> {
    void onHistoryEntryViewClick(final View view, final T object);
}
