/*
 * Hands out system-clock time fetchers through the domain provider interface, with no
 * configuration or state of its own.
 */
package com.amazon.aa.core.concepts.time;

import android.support.annotation.NonNull;

import com.amazon.aa.core.common.environment.Domain;

/**
 * Provides a {@link SystemTimeFetcher}.
 */
public class SystemTimeFetcherProvider implements Domain.Provider<SystemTimeFetcher> {

    public SystemTimeFetcherProvider() {
    }

    /**
     * @return The {@link SystemTimeFetcher} implementation.
     */
    @NonNull
    @Override
    public SystemTimeFetcher provide() {
        // Each call builds a new instance, and none holds fields, so callers never share state.
        return new SystemTimeFetcher();
    }
}
