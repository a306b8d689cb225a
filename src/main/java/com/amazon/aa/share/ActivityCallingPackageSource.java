/*
 * Finds which package launched an activity: it uses the caller the activity reports, and if that
 * is null on API 22 or later, it falls back to the host of the referrer URI.
 */
package com.amazon.aa.share;

import android.app.Activity;
import android.os.Build;

public class ActivityCallingPackageSource {

    public String getCallingPackage(Activity activity) {
        // A null activity is rejected up front rather than failing later inside the lookups.
        if (activity == null) {
            throw new NullPointerException();
        }

        String callingPackage = activity.getCallingPackage();

        if (callingPackage == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (activity.getReferrer() != null) {
                callingPackage = activity.getReferrer().getHost();
            }
        }
        return callingPackage;
    }
}
