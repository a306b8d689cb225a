package com.amazon.aa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.aa.settings.provider.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start, not a test: launches the LAUNCHER activity of the manifest under Robolectric
 * as a phone's launcher would, with the local stand-in server running, prints what each screen shows (the
 * kind and text of its visible views), taps "Get started" on the first-run tutorial, and ends.
 * Run: the start command in the README (it gives the JVM the flags that surefire gives the tests).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(final String[] args) {
        // Set before JUnitCore runs, so Robolectric sees them when the runner starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // A device's VM sets the HTTP user agent; the JVM does not.
        System.setProperty("http.agent", "Dalvik/2.1.0");
        final Result result = JUnitCore.runClasses(StartApp.class);
        for (final Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exits with 0 only when the run succeeded, so scripts can check the result.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The server must be running before the first screen asks it for anything.
        localserver.LocalServer.start(0);
        final Intent launcherIntent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = launch(launcherIntent);
        // The tutorial shows only on a first run; otherwise the first screen has already been
        // printed.
        if (activity.findViewById(R.id.tutorial_get_started) != null) {
            activity.findViewById(R.id.tutorial_get_started).performClick();
            // The tap starts the next activity, which is launched and printed the same way.
            activity = launch(shadowOf(activity).getNextStartedActivity());
        }
    }

    /** Starts the activity the intent resolves to, following the activities it hands on to, and prints it. */
    static Activity launch(final Intent intent) {
        final ResolveInfo resolveInfo = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        final Class<? extends Activity> activityClass;
        try {
            // The resolved class must be an Activity on the classpath; otherwise an
            // IllegalStateException ends the run.
            activityClass = Class.forName(resolveInfo.activityInfo.name).asSubclass(Activity.class);
        } catch (final ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("== " + activityClass.getSimpleName() + " (" + intent + ")");
        // As on a device, an activity that finishes in onCreate is neither started nor resumed.
        final ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent).create();
        final Activity activity = controller.get();
        if (activity.isFinishing()) {
            // Follows a finishing activity to the one it started, so the printed screen is the one
            // that stays.
            return launch(shadowOf(activity).getNextStartedActivity());
        }
        controller.start().postCreate(null).resume().visible();
        // Runs posted work so the views show their final state before printing.
        shadowOf(Looper.getMainLooper()).idle();
        print(activity.getWindow().getDecorView(), "");
        // Only the latest dialog is printed, and only while it is showing.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog over " + activityClass.getSimpleName());
            print(dialog.getWindow().getDecorView(), "");
        }
        return activity;
    }

    static void print(final View view, final String indent) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        final StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Text is printed when present; the hint only when the text is empty.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            line.append(" hint \"").append(((TextView) view).getHint()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level indents its children by two more spaces.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
