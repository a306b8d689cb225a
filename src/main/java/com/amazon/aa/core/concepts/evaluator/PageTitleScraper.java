package com.amazon.aa.core.concepts.evaluator;

import com.amazon.aa.core.common.collections.PatternCache;
import com.amazon.aa.core.common.validate.Validator;
import com.amazon.aa.core.concepts.pcomp.ScrapedContent;
import com.amazon.aa.core.concepts.pcomp.ScraperSpec;
import com.google.common.base.Optional;
import com.google.common.base.Strings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scraper for the page title.
 */
public class PageTitleScraper extends AbstractScraper {
    private final String mContentType;
    private final Pattern mPattern;

    private PageTitleScraper(final ScraperSpec.Scraper spec, final Pattern pattern, final String contentType) {
        super(spec);
        this.mPattern = pattern;
        this.mContentType = contentType;
    }

    @Override
    public ScrapedContent getMatches(final CharSequence input) {
        final ScrapedContent.Builder builder = ScrapedContent.builder();
        final Matcher m = mPattern.matcher(input);
        if (m.find()) {
            // Matches are stripped from the whole input, not just the first one found; what
            // remains is the title. For input "Shop - Site" and pattern " - Site", the title is
            // "Shop".
            final String title = m.replaceAll("");
            // If stripping leaves nothing, no content is added and the result is empty.
            if (!Strings.isNullOrEmpty(title)) {
                builder.addContent(mContentType, title, this);
            }
        }
        return builder.build();
    }

    /**
     * Constructs a scraper to scrape for the page title content type based off of the provided {@link ScraperSpec.Scraper} pattern - which is a regular
     * expression whose matches are removed from the content, leaving the title.
     *
     * @param spec the specification.
     * @return an optional scraper to scrape for content from scraper spec contents, or `absent` if the spec has no pattern.
     */
    public static Optional<Scraper> fromSpecification(final ScraperSpec.Scraper spec) {
        Validator.get().notNull("spec", spec);
        // A spec without a pattern gives no scraper rather than an error.
        if (spec.getPattern() == null) {
            return Optional.absent();
        }

        // Patterns are compiled through the shared cache so repeated specs reuse one compiled
        // Pattern.
        return Optional.of(new PageTitleScraper(spec, PatternCache.getPattern(spec.getPattern()), spec.getContentType()));
    }
}
