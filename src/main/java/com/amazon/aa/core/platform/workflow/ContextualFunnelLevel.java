package com.amazon.aa.core.platform.workflow;

/** Enumerates levels of the contextual compare funnel for counter metrics. */
public enum ContextualFunnelLevel {
    /** Hit on a supported browser url. */
    SupportedDomainHit,
    /** URL of the supported page is of the right page type. */
    SupportedPageTypeSuccess,
    /** The page was successfully scraped. */
    ScrapeSuccess,
    /** We found a valid asin from the scraped content. */
    AsinFound,
    /** We found a valid product detail info. */
    ProductDetailSuccess,
    /** We showed offers in an xcomp card. */
    OfferShown
}
