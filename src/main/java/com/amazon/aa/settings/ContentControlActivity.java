/*
 * Sets the content layout for the content control screen and places a ContentControlFragment in
 * its placeholder the first time the activity is created.
 */
package com.amazon.aa.settings;

import android.os.Bundle;

import com.amazon.aa.app.LodestarActivityBase;
import com.amazon.aa.settings.provider.R;

/**
 * Displays the content control screen.
 */
public class ContentControlActivity extends LodestarActivityBase {
    @Override
    public void onCreateValidated(final Bundle savedInstanceState) {
        setContentView(R.layout.lodestar_content_control_activity);
        // A null bundle means a fresh start, so the fragment is added here. On re-creation the
        // FragmentManager restores the fragment itself, and adding another would put a second copy
        // in the placeholder.
        if (savedInstanceState == null) {
            final ContentControlFragment contentControlFragment = new ContentControlFragment();
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_control_fragment_placeholder, contentControlFragment)
                    .commit();
        } else {
            final ContentControlFragment contentControlFragment = (ContentControlFragment) getFragmentManager().findFragmentById(R.id.content_control_fragment_placeholder);
        }
    }

    @Override
    public String getActivityName() {
        // Returns a fixed name for this screen.
        return "ContentControlActivity";
    }
}
