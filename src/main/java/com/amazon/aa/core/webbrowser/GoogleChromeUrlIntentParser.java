package com.amazon.aa.core.webbrowser;

import android.content.Intent;
import android.net.Uri;

import com.google.common.base.Optional;

import java.util.Objects;

import lombok.NonNull;

/**
 * Helpers for Google Chrome intent urls (for browser use only).
 */
public class GoogleChromeUrlIntentParser {

    /**
     * Checks if the given {@link Uri} has valid Google Chrome URL intent scheme.
     *
     * @param uri a {@link Uri} containing an URL
     * @return true if the {@link Uri} has valid intent scheme, false otherwise
     */
    public boolean hasIntentScheme(final Uri uri) {
        // Compares case-sensitively and returns false when the Uri has no scheme.
        return Objects.equals(uri.getScheme(), "intent");
    }

    /**
     * Parsed result of URL with Google Chrome intent.
     */
    public static class ParsedResult {
        public Optional<Intent> intentOptional;

        /**
         * fallbackUrlOptional is accepted but not stored; only the intent is kept.
         */
        public ParsedResult(@NonNull final Optional<Intent> intentOptional,
                @NonNull final Optional<String> fallbackUrlOptional) {
            this.intentOptional = intentOptional;
        }
    }
}
