/*
 * Bundles one match request's locale, currency, weblabs, scraped contents and tracking ids for the
 * Lombok builder.
 */
package com.amazon.aa.productcompass.ui.data.model.match;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NonNull;

@Data
@Builder
@AllArgsConstructor
public class MatchContext {
    @NonNull
    public String marketplace;
    @NonNull
    public List <MatchContent> contents;
    @NonNull
    public String contentOrigin;
    @NonNull
    public String languageTag;
    @NonNull
    public String currencyCode;
    @NonNull
    public Map<String, String> weblabs;
    /**
     * Tag, subtag and mode may be null; the constructor and setters throw NullPointerException on
     * null for every other field.
     */
    public String tag;
    public String subtag;
    public String mode;
    @NonNull
    public String databusToken;
    @NonNull
    public String workflowId;
}
