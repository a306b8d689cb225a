/*
 * Holds metric suffix strings, each built once at class load from the word "Success" and a
 * ComparisonWorkflowTerminationCode value.
 */
package com.amazon.aa.core.metrics;

import com.amazon.aa.core.platform.workflow.ComparisonWorkflowTerminationCode;

public final class MetricsConstants {
    public static final class SuffixConstants {
        /**
         * Each suffix has the form ".Success.<code>", where <code> is the termination code's
         * string form. With an enum's default toString this is the constant name, giving
         * ".Success.NoScrapersAvailable". The leading dot follows the same style as the builder's
         * suffixes.
         */
        public static final String NO_SCRAPERS_AVAILABLE_SUCCESS_SUFFIX = String.format(".%s.%s", "Success", ComparisonWorkflowTerminationCode.NoScrapersAvailable);
        public static final String NO_SCRAPED_CONTENT_SUCCESS_SUFFIX = String.format(".%s.%s", "Success", ComparisonWorkflowTerminationCode.NoScrapedContent);
        public static final String INVALID_SCRAPED_CONTENT_SUCCESS_SUFFIX = String.format(".%s.%s", "Success", ComparisonWorkflowTerminationCode.InvalidScrapedContent);
        public static final String OFFER_NOT_FOUND_SUCCESS_SUFFIX = String.format(".%s.%s", "Success", ComparisonWorkflowTerminationCode.OfferNotFound);
        public static final String CONTENT_CHANGED_SUCCESS_SUFFIX = String.format(".%s.%s", "Success", ComparisonWorkflowTerminationCode.ContentChanged);
        public static final String UNSUPPORTED_ORIGIN_SUCCESS_SUFFIX = String.format(".%s.%s", "Success", ComparisonWorkflowTerminationCode.UnsupportedOrigin);
        public static final String MATCH_NOT_FOUND_SUCCESS_SUFFIX = String.format(".%s.%s", "Success", ComparisonWorkflowTerminationCode.MatchNotFound);
    }
}
