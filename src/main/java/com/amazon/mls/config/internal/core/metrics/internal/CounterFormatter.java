package com.amazon.mls.config.internal.core.metrics.internal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Formats an internal counter as the JSON data of one uploaded event.
 */
public final class CounterFormatter {
    private CounterFormatter() {
    }

    public static JSONObject formatEvent(final Counter counter) throws JSONException {
        return new JSONObject()
                .put("counterName", counter.counterName)
                .put("counterValue", counter.counterValue)
                .put("metricUnit", counter.metricUnit.name())
                .put("metricWeight", counter.metricWeight)
                .put("obfMarketplaceId", counter.obfMarketplaceId)
                .put("createdAt", counter.createdAt);
    }
}
