/*
 * Carries one event as an id and a body string, usable as both client input and client output,
 * with equality and hashing over those two fields.
 */
package com.amazon.aadatabusservice;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.Objects;

public class Event implements ClientOutput, ClientInput {
    public static final int classNameHashCode = Arrays.hashCode(new Object[]{Event.class.getName()});
    public String eventBody;
    public String eventId;

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Event)) {
            return false;
        }
        Event other = (Event) obj;
        return Objects.equals(this.eventId, other.eventId) && Objects.equals(this.eventBody, other.eventBody);
    }

    public String getEventBody() {
        return this.eventBody;
    }

    public String getEventId() {
        return this.eventId;
    }

    /**
     * The class name hash, computed once at class load, is mixed in first, so an Event and another
     * type with matching field values still tend to hash apart.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{Integer.valueOf(classNameHashCode), this.eventId, this.eventBody});
    }
}
