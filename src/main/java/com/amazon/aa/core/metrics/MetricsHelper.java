package com.amazon.aa.core.metrics;

/**
 * An interface for building and emitting metrics. It extends {@link AnonymousMetricsHelper}.
 */
public interface MetricsHelper extends AnonymousMetricsHelper {
}
