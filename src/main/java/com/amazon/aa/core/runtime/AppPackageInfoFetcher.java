package com.amazon.aa.core.runtime;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.amazon.aa.core.common.validate.Validator;

/**
 * Returns package information for the application.
 */
public final class AppPackageInfoFetcher {

    private final String mPackageName;
    private final PackageManager mPackageManager;

    /**
     * @param context The context of the calling application.
     */
    public AppPackageInfoFetcher(final Context context) {
        Validator.get().notNull("context", context);
        // The application context is used so that holding the package manager does not keep a
        // shorter-lived context alive.
        final Context applicationContext = context.getApplicationContext();
        mPackageName = applicationContext.getPackageName();
        mPackageManager = applicationContext.getPackageManager();
    }

    /**
     * Returns the PackageInfo for this app. Throws a RuntimeException if the query fails.
     */
    public final PackageInfo fetch() {
        try {
            // Flags 0 requests only basic package fields. Querying its own package should normally
            // succeed, so a failure is rethrown as unchecked.
            return mPackageManager.getPackageInfo(mPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Unable to get PackageInfo for this application!");
        }
    }
}
