/*
 * Holds the session, device and platform identifiers handed to the metrics manager, keeping the
 * platform as its string value rather than the enum.
 */
package com.a9.pisa.metrics;

/**
 * Parameters to be passed to the PISAMetricsManager
 */
public class PISAMetricsParams {

    public String sessionId;
    public String uniqueDeviceId;
    public String appPlatform;
    /**
     * Not set by the constructor, so it stays null until a caller assigns the field directly.
     */
    public String queryMetadata;

    public PISAMetricsParams(String sessionId, String uniqueDeviceId, AppPlatform appPlatform) {
        this.sessionId = sessionId;
        this.uniqueDeviceId = uniqueDeviceId;
        // TABLET, for example, is stored as "AndroidTablet"; passing a null platform throws a
        // NullPointerException here.
        this.appPlatform = appPlatform.value;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUniqueDeviceId() {
        return uniqueDeviceId;
    }

    public String getAppPlatform() {
        return appPlatform;
    }

    public String getQueryMetadata() {
        return queryMetadata;
    }

    public enum AppPlatform {
        PHONE("AndroidPhone"),
        TABLET("AndroidTablet");

        public String value;

        AppPlatform(String platform) {
            this.value = platform;
        }
    }
}
