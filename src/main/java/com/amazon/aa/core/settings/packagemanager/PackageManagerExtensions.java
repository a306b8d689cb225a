package com.amazon.aa.core.settings.packagemanager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Package information of this application and of the other installed packages.
 */
public class PackageManagerExtensions {

    public final Context context;

    public PackageManagerExtensions(final Context context) {
        if (context == null) { throw new NullPointerException(); }
        this.context = context;
    }

    /**
     * @return the installed package's info, or null when the package is not installed.
     */
    public PackageInfo getPackageInfo(final String packageName) {
        try {
            // GET_SIGNATURES asks for the package's signatures in the returned info.
            return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed is an expected case and is reported as null, not as
            // an exception.
            return null;
        }
    }

    /**
     * This is the same lookup as getPackageInfo.
     */
    public PackageInfo getPackageInfoFromName(final String packageName) {
        return getPackageInfo(packageName);
    }

    public int getVersionCode() {
        final PackageInfo packageInfo = getPackageInfo(context.getPackageName());
        // Returns 0 when this app's own info can't be read.
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }

    public String getVersionName() {
        final PackageInfo packageInfo = getPackageInfo(context.getPackageName());
        // Returns null when this app's own info can't be read.
        return packageInfo == null ? null : packageInfo.versionName;
    }
}
