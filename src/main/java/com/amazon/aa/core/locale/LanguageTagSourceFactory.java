package com.amazon.aa.core.locale;

import java.util.Locale;

/**
 * Creates {@link LanguageTagSource}s for the default {@link java.util.Locale}.
 */
public class LanguageTagSourceFactory {
    /** Constructs a new {@link LanguageTagSource} from the current settings. */
    public LanguageTagSource create(String marketplace) {
        // Reads the default locale on each call, so later locale changes show up in new instances.
        return new LanguageTagSource(Locale.getDefault(), marketplace);
    }
}
