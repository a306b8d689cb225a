package com.amazon.aa.core.accessibility;

/**
 * Remembers when the user was last sent to enable the accessibility service.
 */
public final class AccessibilitySettingsHelper {
    public static volatile long sLastEnableAccessibilityServiceTime;

    private AccessibilitySettingsHelper() {
    }

    public static void updateLastEnableAccessibilityServiceTime() {
        sLastEnableAccessibilityServiceTime = System.currentTimeMillis();
    }
}
