/*
 * Shows the busy_state layout by inflating it into this LinearLayout from its only constructor.
 */
package com.amazon.aa.share.viewit.ui.views;

import android.content.Context;
import android.widget.LinearLayout;

import com.amazon.aa.share.R;

public class BusyStateView extends LinearLayout {
    public BusyStateView(Context context) {
        super(context);
        inflate(getContext(), R.layout.busy_state, this);
    }
}
