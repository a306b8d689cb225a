/*
 * Turns comparison requests into JSON strings with Gson. A match request becomes a MatchContext
 * and a product-details request becomes a ProductDetailsContext. Both resolve a language tag from
 * the marketplace locale through languageTagSourceFactory. In the match request, missing optional
 * inputs are replaced with empty defaults rather than left null. Each method is stateless apart
 * from the injected factory, so calls need no order.
 */
package com.amazon.aa.core.comparison.service;

import com.amazon.aa.core.concepts.pcomp.ScrapedContent;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.identity.PseudoIdToken;
import com.amazon.aa.core.locale.LanguageTagSourceFactory;
import com.amazon.aa.productcompass.ui.data.model.match.MatchContent;
import com.amazon.aa.productcompass.ui.data.model.match.MatchContext;
import com.amazon.aa.productcompass.ui.data.model.match.ProductDetailsContext;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class HorizonteRequestJsonFactory {
    @NonNull
    public final LanguageTagSourceFactory languageTagSourceFactory;

    public String buildRequestJson(final ComparisonHorizonteRequest comparisonHorizonteRequest,
                                   final PseudoIdToken pseudoIdToken) {
        final PlatformInfo platformInfo = comparisonHorizonteRequest.platformInfo;
        // The language tag is derived only from the marketplace locale, not from any other request
        // field.
        String languageTag = languageTagSourceFactory.create(platformInfo.marketplaceLocale).mLanguageTag;
        final ImmutableList.Builder<MatchContent> contentBuilder = ImmutableList.builder();
        // Each scraped unit becomes one MatchContent, in iteration order, with its scraper type,
        // source, content type and data. Empty scraped content yields an empty contents list.
        for (ScrapedContent.ContentUnit contentUnit : comparisonHorizonteRequest.scrapedContent) {
            contentBuilder.add(MatchContent.builder()
                    .scraperType(contentUnit.mScraper.spec.mScraperType)
                    .scraperSource(contentUnit.mScraper.spec.mScraperSource)
                    .contentType(contentUnit.mContentType)
                    .content(contentUnit.mData).build());
        }
        // A null currency is sent as "". Gson by default drops null fields, so this keeps
        // currencyCode present in the JSON.
        final String currencyCode = comparisonHorizonteRequest.currencyCode != null ? comparisonHorizonteRequest.currencyCode : "";

        final Map<String, String> parameters;
        // With no weblabs the JSON carries an empty object. Otherwise the caller's map is
        // serialized as given.
        if (comparisonHorizonteRequest.weblabs == null) {
            parameters = ImmutableMap.of();
        } else {
            parameters = comparisonHorizonteRequest.weblabs;
        }
        // A null token is sent as an empty databusToken.
        final String databusToken = pseudoIdToken != null ? pseudoIdToken.mToken : "";
        // A new Gson with default settings is made on each call, so tag and subtag are left out of
        // the JSON when they are null.
        final Gson gson = new Gson();

        final MatchContext matchContext = MatchContext.builder()
                .marketplace(platformInfo.marketplaceLocale)
                .contents(contentBuilder.build())
                .contentOrigin(comparisonHorizonteRequest.contentOrigin)
                .languageTag(languageTag)
                .currencyCode(currencyCode)
                .weblabs(parameters)
                .tag(comparisonHorizonteRequest.tag)
                .subtag(comparisonHorizonteRequest.subTag)
                .databusToken(databusToken)
                .workflowId(comparisonHorizonteRequest.workflowId)
                .mode(platformInfo.mode.name())
                .build();

        return gson.toJson(matchContext);
    }

    /**
     * Returns a json string representation of ProductDetailsContext object which is used to
     * make requests to Product Details API in Horizonte
     */
    public String buildRequestJsonForProductDetails(final ComparisonHorizonteProductDetailsRequest comparisonHorizonteProductDetailsRequest) {
        final String marketplaceLocale = comparisonHorizonteProductDetailsRequest.marketplaceLocale;
        final String languageTag = languageTagSourceFactory.create(marketplaceLocale).mLanguageTag;
        // Product-details requests always send an empty currency code.
        final String currencyCode = "";
        final List<String> asins = comparisonHorizonteProductDetailsRequest.asins;
        final String featureName = comparisonHorizonteProductDetailsRequest.featureName;
        final Gson gson = new Gson();

        final ProductDetailsContext pcompMatchContext = ProductDetailsContext.builder()
                .marketplace(marketplaceLocale)
                .languageTag(languageTag)
                .currencyCode(currencyCode)
                .asins(asins)
                .featureName(featureName)
                .build();

        return gson.toJson(pcompMatchContext);
    }
}
