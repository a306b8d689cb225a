/*
 * Lists the reasons a comparison workflow can end. One of these values is delivered through a
 * closure's workflowTerminationCallback when the workflow stops.
 */
package com.amazon.aa.core.platform.workflow;

/** Reasons a comparison workflow terminates. */
public enum ComparisonWorkflowTerminationCode {
    PcompMatchShown,
    PcompMatchAlreadyShown,
    ScompMatchShown,
    RScompMatchShown,
    ContentChanged,
    NoScrapersAvailable,
    UnsupportedOrigin,
    MatchNotFound,
    Snoozed,
    NotConnected,
    Throttled,
    NoScrapedContent,
    InvalidScrapedContent,
    RSCompIsNotEnabled,
    UnknownPageType,
    ScrapedOnlyPageType,
    Terminated,
    WorkflowTypeDisabled,
    OfferNotFound
}
