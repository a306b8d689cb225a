// Stand-in for the LG dual-screen device SDK (not available here). Which second display the device
// has is set by a run: system property "lge.multi_display_type" = "cover" or "swivel"; unset means
// a device with one screen.
package com.lge.config;

import java.util.Optional;

public class Features2 {
    public static Optional<Boolean> multi_display() {
        return Optional.of(System.getProperty("lge.multi_display_type") != null);
    }

    public static Optional<String> multi_display_type() {
        return Optional.ofNullable(System.getProperty("lge.multi_display_type"));
    }
}
