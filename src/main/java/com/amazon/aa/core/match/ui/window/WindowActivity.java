/*
 * Full-screen activity that shows the shared frame layout of overlay views. Static fields let the
 * controller reach the layout and tell whether an instance is alive. onCreate records the instance
 * and moves the layout under its root view, and onDestroy clears the instance, while the layout
 * itself outlives any one activity.
 */
package com.amazon.aa.core.match.ui.window;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.aa.core.R;

public class WindowActivity extends Activity {
    public static FrameLayout sFrameLayout;
    public static WindowActivity sWindowActivity;

    public static void removeView(View view) {
        // Requires sFrameLayout to exist, that is, an earlier add.
        sFrameLayout.removeView(view);
    }

    public static void updateViewLayout(View view, ViewGroup.LayoutParams layoutParams) {
        view.setLayoutParams(layoutParams);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        sWindowActivity = this;
        setContentView(R.layout.activity_window);
        FrameLayout rootLayout = (FrameLayout)findViewById(R.id.root_view);
        if (sFrameLayout != null) {
            // The layout may still hang under an earlier instance's root, and a view can have only
            // one parent, so it is detached before being added here.
            if (sFrameLayout.getParent() != null) {
                ViewGroup parent = (ViewGroup)sFrameLayout.getParent();
                parent.removeView(sFrameLayout);
            }
            rootLayout.addView(sFrameLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void onBackPressed() {
        // Finishing leaves the views in the static layout; because onDestroy clears the instance,
        // a later add launches a new activity that shows them again.
        finish();
    }

    public void onDestroy() {
        sWindowActivity = null;
        super.onDestroy();
    }
}
