/*
 * Domain provider that returns a new LanguageTagSourceFactory on every provide call instead of
 * sharing one.
 */
package com.amazon.aa.core.locale;

import com.amazon.aa.core.common.environment.Domain;

/**
 * Provides a new {@link LanguageTagSourceFactory}.
 */
public class LanguageTagSourceFactoryProvider implements Domain.Provider {
    @Override
    public LanguageTagSourceFactory provide() {
        return new LanguageTagSourceFactory();
    }
}
