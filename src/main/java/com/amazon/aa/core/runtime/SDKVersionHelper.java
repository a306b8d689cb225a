package com.amazon.aa.core.runtime;

import android.os.Build;

public class SDKVersionHelper {

    /**
     * Check if SDK version is >= Build.VERSION_CODES.O (Android 8.0, API level 26)
     * @return boolean flag
     */
    public boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
