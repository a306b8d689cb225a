/*
 * Writes debug log lines only when a default shared preference marks the app as under test. The
 * flag is read once from the application context and cached in a volatile static.
 */
package com.amazon.weblab.mobile.utils;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.amazon.weblab.mobile.metrics.ApplicationContextHolder;

/**
 * Utility functions used during tests.
 */
public class TestUtils {

    public static volatile Boolean isUnderTestCached = null;

    public static void logIfUnderTest(final String logMessage) {
        if (isUnderTest()) {
            Log.d("MobileWeblabAndroidClient", logMessage);
        }
    }

    private static boolean isUnderTest() {
        // When no application context is available yet, the method returns false without caching,
        // so a later call will read the preference again.
        if (isUnderTestCached == null) {
            Context context;

            try {
                context = ApplicationContextHolder.getApplicationContext();
            } catch (final IllegalStateException e) {
                return false;
            }

            final android.content.SharedPreferences preferences = 
                    PreferenceManager.getDefaultSharedPreferences(context);
            isUnderTestCached =
                    preferences.getBoolean(
                            "com.amazon.mobile.weblab.test.isTest",
                            false);
        }
        return isUnderTestCached;
    }
}
