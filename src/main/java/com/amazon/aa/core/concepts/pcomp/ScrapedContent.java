package com.amazon.aa.core.concepts.pcomp;

import com.amazon.aa.core.common.validate.Validator;
import com.amazon.aa.core.concepts.evaluator.Scraper;
import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Representation of scraped content from a webpage.
 */
public class ScrapedContent implements Iterable<ScrapedContent.ContentUnit> {
    /**
     * Representation of a single data unit on a webpage. Primarily comprised of
     * a content type and a related data string.
     */
    public static class ContentUnit {
        /** A string representing the type of content being held. */
        public final String mContentType;
        /** The data extracted and associated with the associated content type. */
        public final String mData;
        /** Scraper used to extract information to this content unit */
        public final Scraper mScraper;

        /**
         * Constructor for ContentUnit.
         *
         * @param contentType String representing the content type
         * @param data the data extracted from the target site corresponding to the content type
         * @param scraper the scraper used to extract the data
         */
        public ContentUnit(final String contentType, final String data, final Scraper scraper) {
            // The content type must be non-empty; the data may be empty but not null.
            Validator.sSingleton.notNullOrEmpty("contentType", contentType);
            Validator.sSingleton.notNull("data", data);
            Validator.sSingleton.notNull("scraper", scraper);
            this.mContentType = contentType;
            this.mData = data;
            this.mScraper = scraper;
        }

        /**
         * ContentUnits match if all three fields match.
         * @param o object being compared
         * @return a boolean that is true if o and this are {@link ContentUnit}s
         * and all their corresponding fields are .equals.
         */
        @Override
        public boolean equals(final Object o) {
            if (this == o) return true;
            if (o == null || ContentUnit.class != o.getClass()) return false;
            final ScrapedContent.ContentUnit cu = (ScrapedContent.ContentUnit) o;
            return Objects.equals(mContentType, cu.mContentType)
                    && Objects.equals(mData, cu.mData)
                    && Objects.equals(mScraper, cu.mScraper);
        }

        @Override
        public int hashCode() {
            return Objects.hash(mContentType, mData, mScraper);
        }

        /**
         * Represent this content unit as a string.
         *
         * @return the string representation
         */
        @Override
        public String toString() {
            final MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper(this);
            helper.add("contentType", mContentType);
            helper.add("data", mData);
            helper.add("scraper", mScraper);
            return helper.toString();
        }
    }

    /**
     * An empty {@link ScrapedContent} instance, for callers that require
     * {@link ScrapedContent} values but for which there is no content. The caller should
     * check the value returned by {@link ScrapedContent#iterator} to make sure it is not
     * empty.
     */
    public static final ScrapedContent EMPTY_SCRAPED_CONTENT =
            new ScrapedContent(ImmutableList.<ContentUnit>builder().build());

    /**
     * Order gives precedence when several page types are found. Unknown is left out, so it is only
     * ever returned as the fallback.
     */
    public static final List<PageType> PAGE_TYPE_PRIORITY_LIST =
            ImmutableList.of(PageType.RetailSearch, PageType.Search, PageType.Detail);

    /** A list of the content of the target site that we're pulling from. */
    public final List<ScrapedContent.ContentUnit> mContent;

    /**
     * Constructor for ScrapedContent.
     *
     * @param content list of {@link ContentUnit} to map to
     */
    public ScrapedContent(final List<ScrapedContent.ContentUnit> content) {
        // The copy makes the content immutable and rejects null units.
        this.mContent = ImmutableList.copyOf(content);
    }

    /**
     * Returns a new {@link Builder}.
     *
     * @return {@link Builder} instance.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Retrieve the page type of this content.
     *
     * @return the corresponding {@link PageType}
     */
    public PageType getPageType() {
        // Names of the PageType constants, so that valueOf below is only called on matching
        // strings and never throws.
        final Set<String> values = new HashSet<>();
        for (final PageType pageType : PageType.values()) {
            values.add(pageType.toString());
        }

        final ImmutableList.Builder<PageType> listBuilder = ImmutableList.builder();
        for (final ScrapedContent.ContentUnit unit : this) {
            // Only units typed exactly "PageType" count, and their data must equal a constant name
            // with matching case; for example "search" is ignored.
            if (unit.mContentType.equals("PageType") && values.contains(unit.mData)) {
                listBuilder.add(PageType.valueOf(unit.mData));
            }
        }
        final List<PageType> matchedPageTypes = listBuilder.build();

        /* When several page types match, the one with the highest priority wins:
         * RetailSearch > Search > Detail; Unknown if none matched.
         */
        for (final PageType pageType : PAGE_TYPE_PRIORITY_LIST) {
            // For example, if both Detail and Search were scraped, Search is returned. An empty
            // content list gives Unknown.
            if (matchedPageTypes.contains(pageType)) {
                return pageType;
            }
        }
        return PageType.Unknown;
    }

    @Override
    public Iterator<ScrapedContent.ContentUnit> iterator() {
        return mContent.iterator();
    }

    /**
     * Builder for {@link ScrapedContent}.
     */
    public static class Builder {
        public final ImmutableList.Builder<ScrapedContent.ContentUnit> listBuilder;

        public Builder() {
            listBuilder = ImmutableList.builder();
        }

        /**
         * Adds a {@link ContentUnit} to be included when {@link Builder#build} is called.
         *
         * @param contentUnit The {@link ContentUnit}
         *                    to add to the {@link ScrapedContent}
         * @return {@link Builder} instance
         */
        public Builder addContent(final ScrapedContent.ContentUnit contentUnit) {
            // Null units are rejected here with a named message rather than failing later inside
            // the list builder.
            if (contentUnit == null) {
                throw new IllegalArgumentException(
                        String.format("%s must not be null", "contentUnit"));
            }
            this.listBuilder.add(contentUnit);
            return this;
        }

        /**
         * Creates {@link ScrapedContent} instance with values set to builder settings.
         *
         * @return {@link ScrapedContent} instance
         */
        public ScrapedContent build() {
            // Each call builds a new ScrapedContent from everything added so far; the builder can
            // keep being used afterwards.
            return new ScrapedContent(listBuilder.build());
        }
    }
}
