package com.amazon.aa.core.metrics.event;

import com.amazon.aa.core.reporter.RequestBusinessMetricsSchemaKeys;
import com.amazon.mls.api.events.Event;
import com.amazon.mls.api.events.json.JsonEventValidator;
import com.amazon.mls.api.events.json.JsonMetadataAppender;
import com.amazon.mls.api.events.json.JsonSerializer;
import com.amazon.mls.api.events.strategies.EventMetadataAppender;
import com.google.common.base.Strings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * To send business events to Nexus.
 */
public class RequestBusinessMetricEvent implements Event {
  public final JSONObject mEventData;
  public final String schemaId;
  public final String producerId;
  public final JsonEventValidator eventValidator;
  public final EventMetadataAppender metadataAppender;
  public final JsonSerializer serializer;

  /**
   * Constructor for the business metric event. This needs to be specified so that the correct
   * nexus pipeline can emit the event.
   * @param schemaId the schema id for Nexus integration.
   * @param producerId the producer id associated to the event.
   */
  public RequestBusinessMetricEvent(final String schemaId, final String producerId) {
    // Both ids are required up front because the validator, appender and serializer are bound to
    // this event.
    if (Strings.isNullOrEmpty(schemaId) || Strings.isNullOrEmpty(producerId)) {
      throw new IllegalArgumentException(
          String.format("Can't create JsonEvent with null or empty parameters. Received: " +
              "schemaId= %s, producerId=%s.", schemaId, producerId));
    }
    this.schemaId = schemaId;
    this.producerId = producerId;
    // Passing this from the constructor leaks a partly built object; mEventData is still unset
    // while these helpers are constructed.
    this.eventValidator = new JsonEventValidator(this);
    this.metadataAppender = new JsonMetadataAppender(this);
    this.serializer = new JsonSerializer(this);
    mEventData = new JSONObject();
  }

  /**
   * Set business metric value to be emitted to Nexus.
   * @param fieldKey the schema entry to set.
   * @param value the value to be associated with the schema entry.
   */
  public void setField(final RequestBusinessMetricsSchemaKeys fieldKey, final String value)
      throws JSONException {
    // Putting the same key again overwrites the earlier value; a null value removes the key per
    // JSONObject.put.
    mEventData.put(fieldKey.fieldName,value);
  }
}
