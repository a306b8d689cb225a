/*
 * Lazily creates one shared instance on first request; mParams holds the metrics parameters for
 * callers to set and read.
 */
package com.amazon.aa.core.keywordsearch.pisa.metrics;

public class PISAMetricsManager {

    public static PISAMetricsManager sInstance;

    public PISAMetricsParams mParams;

    public static PISAMetricsManager getInstance() {
        if (sInstance == null) {
            sInstance = new PISAMetricsManager();
        }
        return sInstance;
    }
}
