/*
 * Pairs an event with the metadata snapshot taken when it is wrapped, and turns the pair into the
 * JSON string that gets written out. Serialization works only for RequestBusinessMetricEvent
 * events whose appender is a JsonMetadataAppender. It edits the event's JSON in place, then
 * validates it. It throws SkipException when appending or validation fails.
 */
package com.amazon.mls.api.internal;

import com.amazon.aa.core.metrics.event.RequestBusinessMetricEvent;
import com.amazon.mls.api.events.Event;
import com.amazon.mls.api.events.json.JsonMetadataAppender;
import com.amazon.mls.api.events.strategies.EventMetadataAppender;
import com.amazon.mls.config.exceptions.SkipException;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.metadata.EventMetadata;
import com.amazon.mls.config.metadata.EventMetadataSnapshot;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wrapper around the log entry and the appropriate metadata fields.
 *
 */
public class EventWithMetadata {

    public final Event event;
    public final EventMetadataSnapshot eventMetadata;

    /**
     * Creates a EventWithMetadata instance with {@link com.amazon.mls.api.events.Event} and EventMetadata.
     *
     * @param event the event that will be sent out
     * @param eventMetadata the metadata whose snapshot is appended to the event.
     */
    public EventWithMetadata(final Event event, final EventMetadata eventMetadata) {
        this.event = event;
        // The snapshot is taken now, so later metadata changes do not reach this event. A null
        // snapshot is passed on to addEventMetadata, which then adds no appContext.
        this.eventMetadata = eventMetadata.getMetadataSnapshot();
    }

    @Override
    public boolean equals(Object obj) {
    	if(obj instanceof EventWithMetadata) {
    		EventWithMetadata other =  (EventWithMetadata) obj;
    		return this.eventMetadata.equals(other.eventMetadata) && this.event.equals(other.event);
    	}
    	return false;
    }

    @Override
    public int hashCode() {
    	return Arrays.hashCode(new Object[] {eventMetadata, event});
    }

    public String serialize() {
        // Any other Event type or appender type fails here with a ClassCastException.
        final EventMetadataAppender metadataAppender = ((RequestBusinessMetricEvent) this.event).metadataAppender;
        final JsonMetadataAppender appender = (JsonMetadataAppender) metadataAppender;
        final JSONObject eventData = appender.jsonEvent.mEventData;
        try {
            // Root fields go in first so the validator below sees the generated message id and
            // timestamp and the event's schema id and producer id.
            appender.addRootFields(eventData);
            appender.addEventMetadata(eventData, this.eventMetadata);
        } catch (final JSONException e) {
            final String message = String.format(Locale.US,
                    "Failed to append csa metadata to event with schemaId=%s and producerId=%s.",
                    appender.jsonEvent.schemaId, appender.jsonEvent.producerId);
            LogcatProxy.log(LogLevel.ERROR, message);
            throw new SkipException(message, e);
        }
        if (((RequestBusinessMetricEvent) this.event).eventValidator.isValid()) {
            // Root fields are only filled when missing, so calling serialize or toString again
            // gives the same message id and timestamp.
            return ((RequestBusinessMetricEvent) this.event).serializer.jsonEvent.mEventData.toString();
        } else {
            throw new SkipException("Failed to serialize EventWithMetadata with toString()");
        }
    }

    @Override
    public String toString() {
        return this.serialize();
    }

}
