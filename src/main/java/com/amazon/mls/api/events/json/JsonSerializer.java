package com.amazon.mls.api.events.json;

import com.amazon.aa.core.metrics.event.RequestBusinessMetricEvent;

/**
 * This is the  Serializer layer on top of a {@link RequestBusinessMetricEvent}
 *
 */
public class JsonSerializer{

    /**
     * Holds the event so serialization can read its event data.
     */
    public final RequestBusinessMetricEvent jsonEvent;

    public JsonSerializer(final RequestBusinessMetricEvent jsonEvent) {
        this.jsonEvent = jsonEvent;

    }
}
