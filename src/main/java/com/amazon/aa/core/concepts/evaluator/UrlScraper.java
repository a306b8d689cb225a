/*
 * Extracts at most one value from text using a regex. The first match is rewritten through
 * mReplacementFormat, URL-decoded when the content type is "FilteredSearchQuery", and returned as
 * a single ScrapedContent unit tagged with this scraper. When nothing matches, an empty
 * ScrapedContent is returned.
 */
package com.amazon.aa.core.concepts.evaluator;

import android.support.annotation.NonNull;

import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.pcomp.ScrapedContent;
import com.amazon.aa.core.concepts.pcomp.ScraperSpec;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * UrlScraper is a {@link Scraper} implementation based on url.
 */
public class UrlScraper extends Scraper {

    @NonNull
    public final Pattern mPattern;

    @NonNull
    public final String mReplacementFormat;

    @NonNull
    public final String mContentType;

    public UrlScraper(@NonNull ScraperSpec.Scraper spec,
                      @NonNull final Pattern pattern,
                      @NonNull String replacementFormat,
                      @NonNull String contentType) {
        super(spec);
        mPattern = pattern;
        mReplacementFormat = replacementFormat;
        mContentType = contentType;
    }

    public ScrapedContent getMatches(@NonNull CharSequence input) {
        final ScrapedContent.Builder scrapedContentBuilder = ScrapedContent.builder();
        final Matcher matcher = mPattern.matcher(input);
        // Only the first match is used, and later matches in the input are ignored.
        if (matcher.find()) {
            final String match = matcher.group();
            // The pattern is applied again to the matched text alone, so group references in the
            // format refer to that match. For example, pattern "q=([^&]*)" on "x?q=a+b&y" matches
            // "q=a+b", and format "$1" gives "a+b", which decoding turns into "a b".
            String value = match.replaceAll(mPattern.pattern(), mReplacementFormat);
            if (mContentType.equals("FilteredSearchQuery")) {

                try {
                    // UTF-8 is always supported; a malformed escape sequence makes the decoder
                    // throw, in which case the undecoded value is kept.
                    value = URLDecoder.decode(value, StandardCharsets.UTF_8.name());
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    Log.e(UrlScraper.class, "Cannot url decode search query: ", value);
                }
            }
            // The unit keeps a reference to this scraper, which links the value back to its spec.
            ScrapedContent.ContentUnit unit = new ScrapedContent.ContentUnit(mContentType, value, this);
            scrapedContentBuilder.addContent(unit);
        }

        return scrapedContentBuilder.build();
    }
}
