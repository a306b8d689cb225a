package com.a9.pisa.logging;

import android.util.Log;

/**
 * Logging of the PISA client.
 */
public final class PISALog {
    private PISALog() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
