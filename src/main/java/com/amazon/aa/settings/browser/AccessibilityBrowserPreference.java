/*
 * Switch preference row whose bound view shows an upper-cased on or off label in a matching color.
 * The label is chosen by a flag fixed at construction, not by the switch's checked state, so
 * showing a changed service state needs a new instance.
 */
package com.amazon.aa.settings.browser;

import android.content.Context;
import android.preference.SwitchPreference;
import android.view.View;
import android.widget.TextView;

import com.amazon.aa.settings.provider.R;
import com.google.common.base.Preconditions;

public class AccessibilityBrowserPreference extends SwitchPreference {

    private final Context mContext;
    private final boolean mAccessibilityServiceEnabled;

    public AccessibilityBrowserPreference(final Context context, final boolean accessibilityServiceEnabled) {
        super(context);
        this.mAccessibilityServiceEnabled = accessibilityServiceEnabled;
        // The application context is kept instead of the one passed in, and a null context throws
        // NullPointerException here.
        this.mContext = Preconditions.checkNotNull(context).getApplicationContext();
    }

    @Override
    protected void onBindView(final View view) {
        super.onBindView(view);
        // The bound layout must contain current_state_text; otherwise findViewById returns null
        // and the setText calls below throw.
        final TextView currentStateText = (TextView) view.findViewById(R.id.current_state_text);

        if (this.mAccessibilityServiceEnabled) {
            currentStateText.setText(this.mContext.getString(R.string.accessibility_tutorial_on).toUpperCase());
            currentStateText.setTextColor(this.mContext.getResources().getColor(R.color.com_amazon_aa_settings_browser_state_on_text_color));
        } else {
            currentStateText.setText(this.mContext.getString(R.string.accessibility_tutorial_off).toUpperCase());
            currentStateText.setTextColor(this.mContext.getResources().getColor(R.color.com_amazon_aa_settings_browser_state_off_text_color));
        }
    }
}
