package com.amazon.aa.core.metrics.configuration;

import com.amazon.aa.core.common.configuration.JsonConfiguration;
import com.amazon.mls.config.settings.EndpointStage;

import org.json.JSONObject;

/**
 * Configuration class to provide amazon analytics nexus information.
 */
public class NexusConfiguration extends JsonConfiguration {

  /**
   * Constructor for constructing a {@link JsonConfiguration}
   * @param source the JSONObject to initialize this object with
   */
  public NexusConfiguration(JSONObject source) {
    super(source);
  }

  /**
   * Returns the stage supported for Nexus.
   *
   * @return the stage supported for Nexus.
   */
  public EndpointStage getNexusStage() {
    // valueOf throws IllegalArgumentException when "nexusStage" does not match an EndpointStage
    // constant name exactly, including case.
    return EndpointStage.valueOf(valueAsType(mSource, "nexusStage", String.class));
  }

  /**
   * Retrieve the DataSchemaId to be used for analytics measurements
   *
   * @return the dataschema id to be used.
   */
  public String getDataSetSchemaId() {
    // Returns the raw "dataSetSchemaId" string from the source JSON without validation.
    return valueAsType(mSource, "dataSetSchemaId", String.class);
  }

  /**
   * Producer ID to be used when connecting to Nexus.
   *
   * @return the producer ID to be used.
   */
  public String getProducerId() {
    // RequestBusinessMetricEvent rejects a null or empty producer id, so this value must be
    // present for events to be built.
    return valueAsType(mSource, "producerId", String.class);
  }

  /**
   * SushiSource to be used when connecting to Nexus.
   *
   * @return the sushisource to be used.
   */
  public String getSushiSourceGroup() {
    return valueAsType(mSource, "sushiSourceGroup", String.class);
  }
}
