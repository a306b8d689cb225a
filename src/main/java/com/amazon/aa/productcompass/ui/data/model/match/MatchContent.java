package com.amazon.aa.productcompass.ui.data.model.match;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NonNull;

/**
 * All four fields are NonNull, so the builder and constructor throw on any missing value.
 */
@Data
@Builder
@AllArgsConstructor
public class MatchContent {
    /**
     * Type of matched medium (text/image/label)
     */
    @NonNull
    public String contentType;

    /**
     * Extracted content from provided input
     */
    @NonNull
    public String content;

    /**
     * Scraper source
     */
    @NonNull
    public String scraperSource;

    /**
     * Scraper type
     */
    @NonNull
    public String scraperType;
}
