/*
 * Handles the installer's referrer broadcast by reading its referrer extra and parsing utm_source
 * and utm_campaign out of it. The values are stored in private shared preferences along with a
 * new-installation flag. Only the first referrer with a non-empty source is kept; later ones are
 * logged and dropped. Any exception during saving is logged rather than thrown.
 */
package com.amazon.aa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.amazon.aa.core.common.logging.Log;

/** Receiver class for the app installer to receive information of an referrer. */
public final class InstallReferrerReceiver extends BroadcastReceiver {
    private static final String UTM_CAMPAIGN = "utm_campaign";
    private static final String UTM_SOURCE = "utm_source";

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final String referrer = intent.getStringExtra("referrer");
        Log.i(InstallReferrerReceiver.class, "[onReceive]", referrer);
        if (!TextUtils.isEmpty(referrer)) {
            try {
                saveInstallReferrer(context, referrer);
            } catch (Throwable e) {
                Log.e(InstallReferrerReceiver.class, "[onReceive] Unable to save install referrer", e);
            }
        }
    }

    /** Parses the referrer url information, such as utm_source and utm_campaign, and saves them into app preferences. */
    private void saveInstallReferrer(final Context context, final String referrer) {
        // Prefixing ? turns the raw referrer into a query string, so utm_source=a&utm_campaign=b
        // parses to source a and campaign b.
        final Uri uri = Uri.parse("?" + referrer);
        final String source = uri.getQueryParameter(UTM_SOURCE);
        final String campaign = uri.getQueryParameter(UTM_CAMPAIGN);
        if (TextUtils.isEmpty(source)) {
            if (!TextUtils.isEmpty(campaign)) {
                Log.e(InstallReferrerReceiver.class, "[saveInstallReferrer] Source is invalid, but campaign is provided", campaign);
            }
            return;
        }
        final SharedPreferences sharedPreferences = context.getSharedPreferences("com.amazon.aa.platform.SHARED_PREFS", Context.MODE_PRIVATE);
        // An existing non-empty source means a referrer was already saved, so it is never
        // overwritten.
        if (!sharedPreferences.getString(UTM_SOURCE, "").isEmpty()) {
            Log.w(InstallReferrerReceiver.class, "[saveInstallReferrer] Attempt to save install referrer, but referrer already exists");
            return;
        }
        Log.i(InstallReferrerReceiver.class, "[saveInstallReferrer]", source, campaign);
        // apply writes the values asynchronously; campaign is null when the referrer carried only
        // a source.
        sharedPreferences.edit()
                .putString(UTM_SOURCE, source)
                .putString(UTM_CAMPAIGN, campaign)
                .putBoolean("IsNewInstallation", true)
                .apply();
    }

}
