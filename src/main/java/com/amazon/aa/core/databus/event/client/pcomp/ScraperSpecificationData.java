/*
 * Describes a scraper run with its scraper source, expression type, attribute source, expression
 * text, signature string and the ScrapedContent items produced, all serialized by Gson under the
 * keys in @SerializedName. All six constructor arguments are required; each check runs just before
 * its assignment in parameter order, so the first null throws an unlabelled NullPointerException
 * and no instance is created.
 */
package com.amazon.aa.core.databus.event.client.pcomp;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ScraperSpecificationData {

    @NonNull
    @SerializedName("scraperSource")
    public final String mScraperSource;

    @NonNull
    @SerializedName("scraperExpressionType")
    public final String mScraperExpressionType;

    @NonNull
    @SerializedName("attributeSource")
    public final String mAttributeSource;

    @NonNull
    @SerializedName("scraperExpression")
    public final String mScraperExpression;

    @NonNull
    @SerializedName("scraperSignature")
    public final String mScraperSignature;

    @NonNull
    @SerializedName("scrapedContents")
    public final List<ScrapedContent> mScrapedContents;

    public ScraperSpecificationData(
        @NonNull String scraperSource,
        @NonNull String scraperExpressionType,
        @NonNull String attributeSource,
        @NonNull String scraperExpression,
        @NonNull String scraperSignature,
        @NonNull List<ScrapedContent> scrapedContents) {
        if (scraperSource == null) {
            throw new NullPointerException();
        }
        mScraperSource = scraperSource;

        if (scraperExpressionType == null) {
            throw new NullPointerException();
        }
        mScraperExpressionType = scraperExpressionType;

        if (attributeSource == null) {
            throw new NullPointerException();
        }
        mAttributeSource = attributeSource;

        if (scraperExpression == null) {
            throw new NullPointerException();
        }
        mScraperExpression = scraperExpression;

        if (scraperSignature == null) {
            throw new NullPointerException();
        }
        mScraperSignature = scraperSignature;

        if (scrapedContents == null) {
            throw new NullPointerException();
        }
        // An empty list passes the check, so a run with no scraped items still yields an instance
        // whose scrapedContents is written as [].
        mScrapedContents = scrapedContents;
    }
}
