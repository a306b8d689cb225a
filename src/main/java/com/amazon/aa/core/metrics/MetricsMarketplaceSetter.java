package com.amazon.aa.core.metrics;

/**
 * Marks metrics helpers that can set the marketplace used for metrics.
 */
public interface MetricsMarketplaceSetter {
}
