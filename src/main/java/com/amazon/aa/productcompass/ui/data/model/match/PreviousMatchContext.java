package com.amazon.aa.productcompass.ui.data.model.match;

import com.amazon.aacommons.utils.RandomUtils;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

/**
 * The match context from the previous page.
 */
@Data
@Builder
@AllArgsConstructor
public class PreviousMatchContext {
    /**
     * May be null when built without it, since this field carries no null check.
     */
    public MatchContent scrapedSkuContent;
    // the asin that the scraped SKU content matched to
    public String matchedAsin;

    /**
     * Creates a context filled with random values.
     */
    public static PreviousMatchContext random() {
        // Builds a filled context for tests; matchedAsin uses the default uuid length while each
        // content field uses a five-character uuid, so values never match a real asin.
        return builder()
                .matchedAsin(RandomUtils.uuid())
                .scrapedSkuContent(MatchContent.builder()
                                           .scraperSource(RandomUtils.uuid(5))
                                           .scraperType(RandomUtils.uuid(5))
                                           .contentType(RandomUtils.uuid(5))
                                           .content(RandomUtils.uuid(5))
                                           .build())
                .build();
    }
}
