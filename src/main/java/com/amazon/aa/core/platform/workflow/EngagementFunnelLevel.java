package com.amazon.aa.core.platform.workflow;

/** Enumerates levels of the engagement funnel for counter metrics. */
public enum EngagementFunnelLevel {
    /** User clicks on the fab. */
    FabClick,
    /** User clicks through. */
    ClickThrough,
    /** User makes a purchase. */
    Purchase
}
