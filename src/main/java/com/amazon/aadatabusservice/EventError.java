/*
 * Describes a failed event by error code, error message and event id, usable as both client input
 * and client output; equals compares all three fields with Objects.equals, so a null field matches
 * only null.
 */
package com.amazon.aadatabusservice;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.Objects;

public class EventError implements ClientOutput, ClientInput {
    public static final int classNameHashCode = Arrays.hashCode(new Object[]{EventError.class.getName()});
    public String errorCode;
    public String errorMessage;
    public String eventId;

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof EventError)) {
            return false;
        }
        EventError other = (EventError) obj;
        return Objects.equals(this.errorCode, other.errorCode) && Objects.equals(this.errorMessage, other.errorMessage) && Objects.equals(this.eventId, other.eventId);
    }

    /**
     * Mixing in classNameHashCode first keeps the hash tied to this type as well as to the three
     * fields that equals compares.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{Integer.valueOf(classNameHashCode), this.errorCode, this.errorMessage, this.eventId});
    }
}
