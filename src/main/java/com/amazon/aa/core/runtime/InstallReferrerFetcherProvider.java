/*
 * Domain provider that builds an InstallReferrerFetcher from the application context. It pairs a
 * new InstallReferrerClient with the private "com.amazon.aa.platform.SHARED_PREFS" preferences
 * file, where the fetcher keeps utm_source and utm_campaign.
 */
package com.amazon.aa.core.runtime;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.aa.core.common.environment.Domain;
import com.android.installreferrer.api.InstallReferrerClient;

public class InstallReferrerFetcherProvider implements Domain.Provider<InstallReferrerFetcher> {

    public final Context mContext;

    public InstallReferrerFetcherProvider(final Context context) {
        if (context == null) {
            throw new NullPointerException();
        }
        // Keeping the application context rather than the caller's context avoids holding an
        // activity for as long as the provider lives.
        mContext = context.getApplicationContext();
    }

    @Override
    public InstallReferrerFetcher provide() {
        if (mContext == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // Each call creates a new client and fetcher with their own queue and lock; only the
        // preferences file is shared between them.
        InstallReferrerClient installReferrerClient = InstallReferrerClient.newBuilder(mContext).build();
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("com.amazon.aa.platform.SHARED_PREFS", Context.MODE_PRIVATE);
        return new InstallReferrerFetcher(installReferrerClient, sharedPreferences);
    }
}
