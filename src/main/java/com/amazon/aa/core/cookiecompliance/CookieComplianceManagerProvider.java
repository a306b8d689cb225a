/*
 * Builds a CookieComplianceManager from values in the current Domain, a private preferences file
 * and this provider's configuration. The Runtime and the time fetcher come from the Domain, with
 * providers registered if they are missing. The marketplace list and both reminder durations are
 * read from the configuration each time provide runs.
 */
package com.amazon.aa.core.cookiecompliance;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.aa.core.builder.device.RuntimeProvider;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.interfaces.Runtime;
import com.amazon.aa.core.concepts.interfaces.TimeFetcher;
import com.amazon.aa.core.concepts.preferredmarketplace.PreferredMarketplace;
import com.amazon.aa.core.concepts.time.SystemTimeFetcher;
import com.amazon.aa.core.concepts.time.SystemTimeFetcherProvider;

import java.util.List;

import lombok.NonNull;

/**
 * Provider for a {@link CookieComplianceManager}.
 */
public class CookieComplianceManagerProvider implements Domain.Provider<CookieComplianceManager> {

    public final Context applicationContext;
    public final CookieComplianceConfiguration configuration;

    /**
     * Initializes a new instance of the {@link CookieComplianceManagerProvider} class.
     */
    public CookieComplianceManagerProvider(@NonNull final Context applicationContext,
                                           @NonNull final CookieComplianceConfiguration configuration) {
        this.applicationContext = applicationContext;
        this.configuration = configuration;
    }

    @Override
    public CookieComplianceManager provide() {
        // Read at each call, so the manager is wired to whichever Domain is current when provide
        // runs.
        final Domain domain = Domain.sCurrent;

        // The same file name gives the same stored toggles and reminder time across managers built
        // by repeated calls.
        final SharedPreferences sharedPreferences = applicationContext.getSharedPreferences(
                "com.amazon.aa.cookiecompliancemanager.shared_prefs",
                Context.MODE_PRIVATE);

        final Runtime runtime = domain.getOrRegister(
                Runtime.class,
                new RuntimeProvider(applicationContext));

        final List<PreferredMarketplace> supportedMarketplaces
                = configuration.getSupportedMarketplaces();

        final TimeFetcher timeFetcher
                = (TimeFetcher) domain.getOrRegister(SystemTimeFetcher.class.getName(), new SystemTimeFetcherProvider());

        // optLong yields 0 for a missing or non-numeric key. With an interval of 0, every check
        // after the first rewrites the reminder time and returns REMINDER, because now minus last
        // is always at least 0.
        final long reminderExpiryTimeMillis = configuration.mSource
                .optLong("reminderExpiryTimeMillis");

        final long recurringReminderIntervalMillis = configuration.mSource
                .optLong("recurringReminderIntervalMillis");

        return new CookieComplianceManager(
                sharedPreferences,
                runtime,
                supportedMarketplaces,
                timeFetcher,
                reminderExpiryTimeMillis,
                recurringReminderIntervalMillis);
    }

}
