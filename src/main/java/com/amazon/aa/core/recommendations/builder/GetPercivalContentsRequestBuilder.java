/*
 * Builds a home-page recommendation request from a marketplace and a non-empty list of product
 * IDs. The language tag comes from a factory obtained through the current Domain when the builder
 * is constructed. The IDs are packed into one semicolon-separated value under a single
 * input-signal key.
 */
package com.amazon.aa.core.recommendations.builder;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.locale.LanguageTagSource;
import com.amazon.aa.core.locale.LanguageTagSourceFactory;
import com.amazon.aa.core.locale.LanguageTagSourceFactoryProvider;
import com.amazon.percival.model.GetPercivalContentsRequest;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import java.util.List;

public class GetPercivalContentsRequestBuilder {
    private static final String PAGE_TYPE = "MOBILE_HOME_PAGE";
    private static final String TOKEN = "Foo";

    public final LanguageTagSourceFactory mLanguageTagSourceFactory;

    public GetPercivalContentsRequestBuilder() {
        Domain currentDomain = Domain.sCurrent;
        // The factory is resolved once per builder, using the provider passed here, and reused for
        // every request it builds.
        mLanguageTagSourceFactory = currentDomain.getOrRegister(
                LanguageTagSourceFactory.class, new LanguageTagSourceFactoryProvider());
    }

    /**
     * Builds a request object to be consumed by the PercivalService using the given ASINs
     *
     * @param marketplace The marketplace being used
     * @param asins A list of ASINs to use for recommendations
     */
    public GetPercivalContentsRequest buildGetPercivalContentsRequest(String marketplace, List<String> asins) {
        // A null or empty list throws IllegalArgumentException before any request object is
        // created.
        Preconditions.checkArgument(asins != null);
        Preconditions.checkArgument(!asins.isEmpty());
        GetPercivalContentsRequest getPercivalContentsRequest = new GetPercivalContentsRequest();
        LanguageTagSource languageTagSource = mLanguageTagSourceFactory.create(marketplace);
        // When the tag is null or empty, the language field is simply left unset rather than set
        // to an empty string.
        if (!Strings.isNullOrEmpty(languageTagSource.mLanguageTag)) {
            getPercivalContentsRequest.language = languageTagSource.mLanguageTag;
        }
        getPercivalContentsRequest.includeProductDetails = true;
        getPercivalContentsRequest.pageType = PAGE_TYPE;
        getPercivalContentsRequest.token = TOKEN;
        // The marketplace must be non-null here, since toUpperCase is called on it.
        getPercivalContentsRequest.marketplace = marketplace.toUpperCase();

        StringBuilder sb = new StringBuilder();
        // Joins with a separator only between items: ["A1", "B2", "C3"] yields "A1;B2;C3", and a
        // single-item list yields just "A1".
        for (int i = 0; i < asins.size(); i++) {
            sb.append(asins.get(i));
            if (i != asins.size()-1) {
                sb.append(";");
            }
        }

        // The signal map is immutable, so later code cannot add or change entries on the built
        // request.
        ImmutableMap<String, String> map = ImmutableMap.of("MATCHED_ASINS", sb.toString());
        getPercivalContentsRequest.inputSignalMap = map;
        return getPercivalContentsRequest;
    }
}
