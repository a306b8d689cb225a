/*
 * Holds the errors reported back for a report-events call in one public list that the unmarshaller
 * fills. Equality compares only that list, and the hash combines the class-name constant with the
 * same list, so equal responses hash equally.
 */
package com.amazon.aadatabusservice;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class ReportEventsResponse implements ClientOutput, ClientInput {
    public static final int classNameHashCode =
            Arrays.hashCode(new Object[]{"com.amazon.aadatabusservice.ReportEventsResponse"});

    /**
     * errors for the reported events
     */
    public List<EventError> eventErrors;


    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ReportEventsResponse))
            return false;
        ReportEventsResponse other = (ReportEventsResponse) obj;
        return Objects.equals(eventErrors, other.eventErrors);
    }

    @Override
    public int hashCode() {
        // A null list and an empty list give different hashes and are unequal in equals, so
        // callers must not treat them as the same.
        return Arrays.hashCode(new Object[]{classNameHashCode, eventErrors});
    }
}
