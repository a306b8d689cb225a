package com.amazon.aa.core.metrics;

import android.content.Context;

/**
 * Marks metrics helpers that can set the marketplace used for metrics.
 */
public interface MetricsMarketplaceSetter {
    void setSourceMarketplaceForMetrics(Context context, String obfuscatedMarketplaceId);
}
