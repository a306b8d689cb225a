/*
 * Records one piece of scraped content, with its type, value, id and a string-to-string property
 * map, for Gson output; ScraperSpecificationData holds a list of these. All four constructor
 * arguments are required, and the first null one, checked in declaration order, triggers a
 * NullPointerException with no message.
 */
package com.amazon.aa.core.databus.event.client.pcomp;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class ScrapedContent {

    @NonNull
    @SerializedName("contentType")
    public final String mContentType;

    @NonNull
    @SerializedName("contentValue")
    public final String mContentValue;

    @NonNull
    @SerializedName("contentId")
    public final String mContentId;

    @NonNull
    @SerializedName("contentProperties")
    public final Map<String, String> mContentProperties;

    public ScrapedContent(
        @NonNull String contentType,
        @NonNull String contentValue,
        @NonNull String contentId,
        @NonNull Map<String, String> contentProperties) {
        if (contentType == null) {
            throw new NullPointerException();
        }
        mContentType = contentType;
        if (contentValue == null) {
            throw new NullPointerException();
        }
        mContentValue = contentValue;
        if (contentId == null) {
            throw new NullPointerException();
        }
        mContentId = contentId;
        if (contentProperties == null) {
            throw new NullPointerException();
        }
        // The map is kept as passed; an empty map passes the check and serializes as {}.
        mContentProperties = contentProperties;
    }
}
