package com.amazon.aa.core.databus;

import java.util.UUID;

/**
 * EventIdGenerator class is used to generate an event id.
 */
public class EventIdGenerator {

    public EventIdGenerator() {}

    public String generateID() {
        // A random UUID string, so each call gives a new event id.
        String eventId = UUID.randomUUID().toString();
        return eventId;
    }
}
