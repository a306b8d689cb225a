/*
 * Publishes a daily active-user metric classified by which supported browsers are installed. Three
 * FrequencyMetricsUtil subclasses each gate logActiveUserMetrics on one case: Chrome without
 * Samsung Internet, Samsung Internet without Chrome, or both. For a given device state at most one
 * of the three passes its check, and with neither browser none logs. A browser counts as installed
 * when its stable or beta package is found.
 */
package com.amazon.aa.core.metrics;

import android.content.Context;
import android.content.pm.PackageManager;

import com.amazon.aa.core.match.metrics.EventNames;

import java.util.concurrent.TimeUnit;

public class SupportedBrowserInstalledActiveUserMetricsUtil {
    public static final String METRIC_CHROME_ACTIVE_DAILY_USER = EventNames.buildTarget(
            EventNames.Prefix.AmazonAssistant, EventNames.FrequencyType.ChromeInstalled,
            EventNames.FrequencyIntervalType.Daily);
    public static final String METRIC_SAMSUNG_ACTIVE_DAILY_USER = EventNames.buildTarget(
            EventNames.Prefix.AmazonAssistant, EventNames.FrequencyType.SamsungInstalled,
            EventNames.FrequencyIntervalType.Daily);
    public static final String METRIC_CHROME_SAMSUNG_ACTIVE_DAILY_USER = EventNames.buildTarget(
            EventNames.Prefix.AmazonAssistant, EventNames.FrequencyType.ChromeAndSamsungInstalled,
            EventNames.FrequencyIntervalType.Daily);
    /**
     * 86,400,000 ms, passed to every subclass; on debuggable builds FrequencyMetricsUtil divides
     * it to 30 minutes for the persisted check only.
     */
    public static final long DAY_IN_MILLIS = TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS);

    /**
     * Static instances created at class initialization, so their in-memory throttling state lasts
     * for the life of the process.
     */
    public static ChromeInstalledActiveUserMetricsUtil mChromeInstance = new ChromeInstalledActiveUserMetricsUtil();
    public static SamsungInternetInstalledActiveUserMetricsUtil mSamsungInstance = new SamsungInternetInstalledActiveUserMetricsUtil();
    public static ChromeAndSamsungInternetInstalledActiveUserMetricsUtil mChromeSamsungInstance = new ChromeAndSamsungInternetInstalledActiveUserMetricsUtil();

    public static class ChromeInstalledActiveUserMetricsUtil extends FrequencyMetricsUtil {

        public ChromeInstalledActiveUserMetricsUtil() {
            super("ChromeInstalledActiveUserMetricsUtil",
                    METRIC_CHROME_ACTIVE_DAILY_USER,
                    "ChromeInstalled",
                    DAY_IN_MILLIS);
        }

        @Override
        public synchronized void logActiveUserMetrics(final Context context) {
            // This override and the super method lock the same instance, and Java monitors are
            // re-entrant, so the package checks and the logging run under one lock.
            if (isChromeInstalled(context) && !isSamsungInternetInstalled(context)) {
                super.logActiveUserMetrics(context);
            }
        }
    }

    public static class SamsungInternetInstalledActiveUserMetricsUtil extends FrequencyMetricsUtil {

        public SamsungInternetInstalledActiveUserMetricsUtil() {
            super("SamsungInternetInstalledActiveUserMetricsUtil",
                    METRIC_SAMSUNG_ACTIVE_DAILY_USER,
                    "SamsungInternetInstalled",
                    DAY_IN_MILLIS);
        }

        @Override
        public synchronized void logActiveUserMetrics(final Context context) {
            // Mirror of the Chrome-only case: passes only when Samsung Internet is present and
            // Chrome is not.
            if (!isChromeInstalled(context) && isSamsungInternetInstalled(context)) {
                super.logActiveUserMetrics(context);
            }
        }
    }
    public static class ChromeAndSamsungInternetInstalledActiveUserMetricsUtil extends FrequencyMetricsUtil {

        public ChromeAndSamsungInternetInstalledActiveUserMetricsUtil() {
            super("ChromeAndSamsungInternetInstalledActiveUserMetricsUtil",
                    METRIC_CHROME_SAMSUNG_ACTIVE_DAILY_USER,
                    "ChromeAndSamsungInternetInstalled",
                    DAY_IN_MILLIS);
        }

        @Override
        public synchronized void logActiveUserMetrics(final Context context) {
            // Passes only when both browsers are present, so this case never overlaps the two
            // single-browser cases.
            if (isChromeInstalled(context) && isSamsungInternetInstalled(context)) {
                super.logActiveUserMetrics(context);
            }
        }
    }

    /**
     * Chrome counts as installed if either the stable or the beta package is present.
     */
    public static boolean isChromeInstalled(final Context context) {
        final PackageManager packageManager = context.getPackageManager();
        return isPackageInstalled("com.android.chrome", packageManager)
                || isPackageInstalled("com.chrome.beta", packageManager);
    }

    public static boolean isSamsungInternetInstalled(final Context context) {
        final PackageManager packageManager = context.getPackageManager();
        return isPackageInstalled("com.sec.android.app.sbrowser", packageManager)
                || isPackageInstalled("com.sec.android.app.sbrowser.beta", packageManager);
    }

    public static boolean isPackageInstalled(final String packagename, final PackageManager packageManager) {
        try {
            // Flags 0 asks for no extra package details; only whether the lookup succeeds matters.
            packageManager.getPackageInfo(packagename, 0);
            return true;
        }
        catch (final PackageManager.NameNotFoundException e) {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which becomes false; any other exception propagates to the caller.
            return false;
        }
    }
}
