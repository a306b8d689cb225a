package com.amazon.aa.core.concepts.time;

import android.support.annotation.NonNull;

import com.amazon.aa.core.common.environment.Domain;

/**
 * Provides a {@link SystemTimeFetcher}.
 */
public class SystemTimeFetcherProvider implements Domain.Provider{

    public SystemTimeFetcherProvider() {
    }

    /**
     * @return The {@link SystemTimeFetcher} implementation.
     */
    @NonNull
    @Override
    public Object provide() {
        // The fetcher is stateless, so a new instance on each call is harmless.
        return new SystemTimeFetcher();
    }
}
