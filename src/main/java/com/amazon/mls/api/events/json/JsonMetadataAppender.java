/*
 * Fills in a JSON event's root fields and merges a metadata snapshot into its appContext object,
 * editing the JSONObject in place. Both methods only add what is missing. Values the producer
 * already set are kept, and a second call leaves alone whatever the first one filled.
 */
package com.amazon.mls.api.events.json;

import com.amazon.aa.core.metrics.event.RequestBusinessMetricEvent;
import com.amazon.mls.api.events.strategies.EventMetadataAppender;
import com.amazon.mls.config.metadata.CommonMetadataKeys;
import com.amazon.mls.config.metadata.EventMetadataSnapshot;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the EventMetadata to a JSON based Event.
 *
 */

public class JsonMetadataAppender implements EventMetadataAppender {

    public final RequestBusinessMetricEvent jsonEvent;

    public JsonMetadataAppender(final RequestBusinessMetricEvent jsonEvent) {
        this.jsonEvent = jsonEvent;
    }

    public final void addEventMetadata(final JSONObject jsonObject,final EventMetadataSnapshot eventMetadata) throws JSONException {
        // A null or empty snapshot leaves the event untouched, so no empty appContext is added.
        if (eventMetadata != null && !eventMetadata.mapValues.isEmpty()) {

            final Map<String, String> eventMetadataValueMap = eventMetadata.mapValues;

            final JSONObject mergedAppContext;
            if (jsonObject.has("appContext")) {
                mergedAppContext = jsonObject.getJSONObject("appContext");
            } else {
                mergedAppContext = new JSONObject();
            }

            // Existing keys win: appContext {os:A} merged with snapshot {os:B, app:C} gives {os:A,
            // app:C}. putOpt skips entries whose value is null.
            for (Map.Entry<String, String> entry : eventMetadataValueMap.entrySet()) {
                final String metadata = entry.getKey();
                if (!mergedAppContext.has(metadata)) {
                    mergedAppContext.putOpt(metadata, entry.getValue());
                }
            }
            // Storing the object is needed when it was newly created. For an existing appContext,
            // this stores the same object again, now with the added entries.
            jsonObject.put("appContext", mergedAppContext);
        }
    }

    public final void addRootFields(final JSONObject jsonObject) throws JSONException {
        if (!jsonObject.has(CommonMetadataKeys.MessageId.keyValue)) {
            // The message id is a random UUID set only once, so serializing the same event twice
            // keeps its id.
            jsonObject.put(CommonMetadataKeys.MessageId.keyValue, UUID.randomUUID().toString());
        }

        if (!jsonObject.has(CommonMetadataKeys.SchemaId.keyValue)) {
            jsonObject.put(CommonMetadataKeys.SchemaId.keyValue, jsonEvent.schemaId);
        }

        if (!jsonObject.has(CommonMetadataKeys.ProducerId.keyValue)) {
            jsonObject.put(CommonMetadataKeys.ProducerId.keyValue, jsonEvent.producerId);
        }

        if (!jsonObject.has(CommonMetadataKeys.Timestamp.keyValue)) {
            final TimeZone timeZone = TimeZone.getTimeZone("UTC");
            // The timestamp is UTC with millisecond precision and a literal Z suffix. A new
            // formatter per call means no SimpleDateFormat instance is shared across threads.
            final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            dateFormat.setTimeZone(timeZone);
            jsonObject.put(CommonMetadataKeys.Timestamp.keyValue, dateFormat.format(new Date()));
        }
    }

}
