package com.amazon.aa.core.platform.workflow;

/**
 * Defines the product funnel stages
 */
@Deprecated
public enum ProductFunnelStage {
    /**
     * Stages are declared in funnel order, so ordinal comparisons follow the same sequence.
     */
    TotalHits,
    UnThrottledHits,
    MatchableHits,
    SupportDomainHits,
    ScrapeSuccess,
    ASINFound,
    MatchSuccess
}
