/*
 * Immutable value object pairing a data bus client event with its event id, platform info and
 * weblab id map; it is the element type that the event buffer stores and flushes. The fields are
 * final and public, and the getters return the same references. Lombok's NonNull on the
 * constructor parameters adds null checks that throw before any field is assigned.
 */
package com.amazon.aa.core.databus.buffer;

import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.databus.event.client.DataBusClientEvent;

import java.util.Map;

import lombok.NonNull;

public class DataBusEventSnapshot {

  @NonNull
  public final DataBusClientEvent dataBusClientEvent;

  @NonNull
  public final String eventId;

  @NonNull
  public final PlatformInfo platformInfo;

  @NonNull
  public final Map<String, String> weblabIds;

  /**
   * @param dataBusClientEvent
   *          the data bus client event object
   * @param platformInfo
   *          platform info
   * @param eventId
   *          identifier of the event
   * @param weblabIds
   *          map of weblab identifiers
   */
  public DataBusEventSnapshot(@NonNull final DataBusClientEvent dataBusClientEvent,
      @NonNull final PlatformInfo platformInfo, @NonNull final String eventId, @NonNull final Map<String, String> weblabIds) {
    this.dataBusClientEvent = dataBusClientEvent;
    this.platformInfo = platformInfo;
    this.eventId = eventId;
    // The map is stored as passed, with no copy, so later changes made by the caller show through
    // getWeblabIds.
    this.weblabIds = weblabIds;
  }

  @NonNull
  public DataBusClientEvent getDataBusClientEvent() {
    return dataBusClientEvent;
  }
  @NonNull
  public String getEventId() {
    return eventId;
  }
  @NonNull
  public PlatformInfo getPlatformInfo() {
    return platformInfo;
  }
  @NonNull
  public Map<String, String> getWeblabIds() {
    return weblabIds;
  }

}
