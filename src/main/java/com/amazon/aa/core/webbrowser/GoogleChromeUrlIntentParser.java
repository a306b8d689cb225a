package com.amazon.aa.core.webbrowser;

import android.content.Intent;
import android.net.Uri;

import com.google.common.base.Optional;

import java.net.URISyntaxException;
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
     * Parses a Google Chrome intent URL (intent://...#Intent;...;end) into the intent it names and
     * its S.browser_fallback_url extra.
     *
     * @param uri a {@link Uri} with the intent scheme
     * @return the parsed intent and fallback URL, both absent when the URL does not parse
     */
    public ParsedResult parseIntent(final Uri uri) {
        try {
            final Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
            return new ParsedResult(Optional.of(intent),
                    Optional.fromNullable(intent.getStringExtra("browser_fallback_url")));
        } catch (final URISyntaxException e) {
            return new ParsedResult(Optional.<Intent>absent(), Optional.<String>absent());
        }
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
