/*
 * Bundles a list of Events with a timestamp and a token, usable as both client input and client
 * output, with value equality and hashing over all three fields.
 */
package com.amazon.aadatabusservice;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class ReportEventsRequest implements ClientOutput, ClientInput {
    public static final int classNameHashCode = Arrays.hashCode(new Object[]{ReportEventsRequest.class.getName()});
    public List<Event> events;
    public long timestamp;
    public String token;

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ReportEventsRequest)) {
            return false;
        }
        ReportEventsRequest other = (ReportEventsRequest) obj;
        // The primitive timestamp is boxed only to reuse Objects.equals; the events lists compare
        // through List.equals, which requires the same size and each pair of Events, in order, to
        // be equal by Event.equals.
        return Objects.equals(Long.valueOf(this.timestamp), Long.valueOf(other.timestamp)) && Objects.equals(this.events, other.events) && Objects.equals(this.token, other.token);
    }

    public List<Event> getEvents() {
        return this.events;
    }

    public String getToken() {
        return this.token;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{Integer.valueOf(classNameHashCode), Long.valueOf(this.timestamp), this.events, this.token});
    }
}
