/*
 * Pairs an event id with its serialized body text; Lombok @Data generates a null-checking
 * constructor and value methods.
 */
package com.amazon.aa.core.databus.event.service;

import lombok.Data;
import lombok.NonNull;

@Data
public class DataBusServiceEvent {
    @NonNull
    public final String eventId;

    @NonNull
    public final String eventBody;

}
