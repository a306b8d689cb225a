package com.amazon.aa.settings;

import android.os.Bundle;

import com.amazon.aa.app.ActivityBase;
import com.amazon.aa.settings.provider.R;

/**
 * Activity to show the static UI elements for the Settings Modules. The SettingsFragment is embedded
 * into the settings_fragment_placeholder frame layout.
 */
public class SettingsActivity extends ActivityBase {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lodestar_settings_activity);
        // Using replace instead of add means that when the activity is recreated, the previous
        // fragment is replaced rather than stacked under a new one.
        getFragmentManager().beginTransaction().replace(
                R.id.settings_fragment_placeholder,
                new SettingsFragment()).commit();
    }
}
