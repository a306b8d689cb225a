package com.amazon.aa.app;

import android.app.Activity;

/**
 * Base of the app's plain (framework) activities.
 */
public class ActivityBase extends Activity {
}
