package com.amazon.aa.core.concepts.links;

import android.net.Uri;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.links.StaticLinkConfiguration.LinkType;
import com.amazon.aa.core.locale.LanguageTagSource;
import com.amazon.aa.core.locale.LanguageTagSourceFactory;
import com.amazon.aa.core.locale.LanguageTagSourceFactoryProvider;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

/**
 * Holds the static links in a given marketplace, and also provides
 * decorated functions for getting a specific link.
 */
public class StaticMarketplaceLinkData {
    /**
     * The locale is stored lowercased with Locale.US rules, while the language tag is created from
     * the locale as it was passed in.
     */
    public final String mMarketplaceLocale;
    public final LanguageTagSource mLanguageTagSource;

    public final EnumMap<LinkType, String> mStaticLinks;

    public StaticMarketplaceLinkData(
            final String marketplaceLocale,
            final Map<LinkType, String> staticLinks) {
        // Validation
        Preconditions.checkArgument(!Strings.isNullOrEmpty(marketplaceLocale));
        if (staticLinks == null) {
            throw new NullPointerException();
        }

        final LanguageTagSourceFactory languageTagSourceFactory
                = Domain.sCurrent.getOrRegister(LanguageTagSourceFactory.class, new LanguageTagSourceFactoryProvider());

        mMarketplaceLocale = marketplaceLocale.toLowerCase(Locale.US);
        mLanguageTagSource = languageTagSourceFactory.create(marketplaceLocale);

        // An empty map takes a separate branch, because the EnumMap copy constructor cannot infer
        // the key type from an empty non-EnumMap and throws.
        if (staticLinks.isEmpty()) {
            mStaticLinks = new EnumMap<LinkType, String>(LinkType.class);
        } else {
            // The links are copied, so later changes to the caller's map are not seen here.
            mStaticLinks = new EnumMap<LinkType, String>(staticLinks);
        }
    }

    /**
     * @return True if the config contains a link for the given link type, false otherwise
     */
    public boolean containsLink(final LinkType linkType) {
        return mStaticLinks.containsKey(linkType);
    }

    /**
     * @param linkType The type of the link
     * @return The link for the given link type
     * @throws java.lang.NullPointerException if a language tag is present and this config does
     * not contain a link for the given link type
     */
    public String getLink(final LinkType linkType) {
        // With no language tag, a missing type returns null; with a tag, a missing type fails in
        // Uri.parse.
        if (Strings.isNullOrEmpty(mLanguageTagSource.mLanguageTag)) {
            return mStaticLinks.get(linkType);
        } else {
            final Uri link = Uri.parse(mStaticLinks.get(linkType));
            return link.buildUpon().appendQueryParameter("language", mLanguageTagSource.mLanguageTag).build().toString();
        }
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("marketplaceLocale", mMarketplaceLocale)
                .add("staticLinks", mStaticLinks)
                .toString();
    }
}
