package com.amazon.aa.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * {@link LodestarActivityBase} on {@link AppCompatActivity}: a screen's creation stores that the app has
 * been launched; onCreateValidated runs only once the disclosure is accepted, the first-run tutorial
 * shows until then.
 */
public abstract class LodestarAppCompatActivityBase extends AppCompatActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityBase.setAppLaunched(this);
        if (LodestarActivityBase.showDisclosureIfNotAccepted(this, getActivityName())) {
            return;
        }
        onCreateValidated(savedInstanceState);
    }

    public abstract void onCreateValidated(Bundle savedInstanceState);

    public abstract String getActivityName();
}
