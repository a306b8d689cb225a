package com.amazon.weblab.mobile.settings;

/**
 * When cached treatments are refreshed: never, when they expire, or on first use after an interval.
 */
public enum MobileWeblabCachePolicyType {
    DISABLED,
    AUTO,
    ONFIRST
}
