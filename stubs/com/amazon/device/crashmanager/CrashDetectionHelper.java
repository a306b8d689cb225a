/*
 * Stand-in for the device crash-report library (com.amazon.device.crashmanager), which cannot be had
 * here: no crash detection is set up, so there is no instance.
 */
package com.amazon.device.crashmanager;

public class CrashDetectionHelper {
    public static CrashDetectionHelper getInstance() {
        return null;
    }

    public void setMarketPlaceId(final String marketplaceId) {
    }

    public void setCountryOfResidence(final String countryOfResidence) {
    }
}
