/*
 * Static-only holder with a private constructor; registerUrl performs no action and
 * getObjectAccessRules always returns null, so callers must handle a null Cursor.
 */
package com.amazon.aa.callbacks;

import android.content.ContentResolver;
import android.database.Cursor;

public final class VendorAccessibilityNodeInfoCallback {
    private VendorAccessibilityNodeInfoCallback() {
    }
    public static void registerUrl(final ContentResolver rc, final String mFilteredUrl, final String mUnfilteredUrl) {
    }
    public static Cursor getObjectAccessRules(final ContentResolver rc) {
        return null;
    }
}
