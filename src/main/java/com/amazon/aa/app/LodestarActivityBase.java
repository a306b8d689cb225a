package com.amazon.aa.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.aa.core.builder.settings.SettingsStoreProvider;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.interfaces.SettingsStore;

/**
 * Base of the app's screens that need the accepted disclosure: until the user has accepted it,
 * the first-run tutorial shows instead and goes on to this screen's intent on acceptance.
 */
public abstract class LodestarActivityBase extends ActivityBase {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (showDisclosureIfNotAccepted(this, getActivityName())) {
            return;
        }
        onCreateValidated(savedInstanceState);
    }

    /**
     * Called from onCreate once the disclosure is accepted.
     */
    public abstract void onCreateValidated(Bundle savedInstanceState);

    public abstract String getActivityName();

    /**
     * Starts the first-run tutorial with the activity's intent to go on to, and finishes the
     * activity, when the disclosure is not accepted yet.
     *
     * @return true when the tutorial was started instead.
     */
    static boolean showDisclosureIfNotAccepted(final Activity activity, final String activityName) {
        final SettingsStore settingsStore = Domain.sCurrent.getOrRegister(SettingsStore.class,
                new SettingsStoreProvider(activity.getApplicationContext()));
        if (settingsStore.isDisclosureAccepted()) {
            return false;
        }
        Log.i(LodestarActivityBase.class, "[onCreate] Disclosure not accepted, showing the tutorial before",
                "activity", activityName);
        activity.startActivity(new Intent("com.amazon.aa.SHOW_DISCLOSURE")
                .setPackage(activity.getPackageName())
                .putExtra(Intent.EXTRA_INTENT, activity.getIntent()));
        activity.finish();
        return true;
    }
}
