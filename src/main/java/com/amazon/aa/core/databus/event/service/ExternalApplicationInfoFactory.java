package com.amazon.aa.core.databus.event.service;

import android.content.pm.PackageInfo;

import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.settings.packagemanager.PackageManagerExtensions;

import lombok.NonNull;

/**
 * creates an instance of {@link ExternalApplicationInfo} based on {@link com.amazon.aa.core.concepts.pcomp.ContextualInput}
 * context inputs.
 * This class is responsible for querying the package manager for version info given an application package name.
 */
public class ExternalApplicationInfoFactory {
    /**
     * These values stand in for missing data, so the event still carries non-null strings when the
     * package name or version can't be found.
     */
    public static final String UNKNOWN_APP_PACKAGE_NAME = "packageNameNotFound";
    public static final String UNKNOWN_APP_PACKAGE_VERSION = "-1";

    public final PackageManagerExtensions packageManagerExtensions;

    public ExternalApplicationInfoFactory(@NonNull PackageManagerExtensions packageManagerExtensions) {
        if (packageManagerExtensions == null) {
            throw new NullPointerException(
                "packageManagerExtensions is marked non-null but is null");
        }
        this.packageManagerExtensions = packageManagerExtensions;
    }

    /**
     * @param context non-null {@link ContextualInput}
     */
    public ExternalApplicationInfo createExternalApplicationInfo(
        @androidx.annotation.NonNull ContextualInput context) {
        // Callers must pass a context; a null one throws immediately.
        if (context == null) {
            throw new NullPointerException();
        }

        String appPackageName = context.appPackageName;
        // When there is no package name, no lookup is made and both fields get the placeholder
        // values.
        if (appPackageName == null) {
            return new ExternalApplicationInfo(UNKNOWN_APP_PACKAGE_NAME, UNKNOWN_APP_PACKAGE_VERSION);
        }

        PackageInfo packageInfo = packageManagerExtensions.getPackageInfoFromName(appPackageName);
        // A failed lookup gives version "-1" while keeping the real package name; a found package
        // with a null versionName also gets version "-1".
        String appPackageVersion =
            packageInfo == null || packageInfo.versionName == null
                ? UNKNOWN_APP_PACKAGE_VERSION : packageInfo.versionName;
        return new ExternalApplicationInfo(
            appPackageName, appPackageVersion);
    }

}
