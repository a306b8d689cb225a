/*
 * Forms the top-level event document that Gson turns into JSON: event id and client timestamp,
 * marketplace, schema name and version, two flags, a feature list, the event type, optional user
 * agent and location strings, plus a nested EventContext and a SubEvent payload. EventContext in
 * turn gathers device, application, campaign, attribution and optional external-application info.
 * The constructor null-checks seven reference arguments before assigning any field and names the
 * failing one in the message.
 */
package com.amazon.aa.core.databus.event.service;

import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.databus.event.client.SubEvent;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.NonNull;

public class DataBusEventBody {

    @SerializedName("eventId")
    public final String eventId;

    /**
     * Primitive fields such as this one are always written by Gson, even as 0 or false, whereas
     * null reference fields are omitted under default settings.
     */
    @SerializedName("clientTimestamp")
    public final long clientTimestamp;

    @SerializedName("marketplace")
    public final String marketplace;

    @SerializedName("schemaName")
    public final String schemaName;

    /**
     * Paired with schemaName; neither is validated beyond the null check on the name, so any int,
     * including 0 or a negative value, is accepted.
     */
    @SerializedName("schemaVersion")
    public final int schemaVersion;

    @SerializedName("isAAGenerated")
    public final boolean isAAGenerated;

    @SerializedName("isTest")
    public final boolean isTest;

    @SerializedName("features")
    public final List<Feature> features;

    @SerializedName("eventType")
    public final String eventType;

    @SerializedName("userAgent")
    public final String userAgent;

    @SerializedName("eventLocation")
    public final String eventLocation;

    @SerializedName("eventLocationId")
    public final String eventLocationId;

    @SerializedName("eventLocationFullName")
    public final String eventLocationFullName;

    @SerializedName("eventExternalLocation")
    public final String eventExternalLocation;

    @SerializedName("eventContext")
    public final EventContext eventContext;

    @SerializedName("subEvent")
    public final SubEvent subEvent;

    /**
     * The required arguments are the seven reference ones checked below; userAgent and the four
     * eventLocation strings may be null.
     */
    public DataBusEventBody(@NonNull String eventId,
        long clientTimestamp, @NonNull String marketplace,
        @NonNull String schemaName, int schemaVersion, boolean isAAGenerated,
        boolean isTest, @NonNull List<Feature> features, @NonNull String eventType,
        String userAgent, String eventLocation, String eventLocationId,
        String eventLocationFullName, String eventExternalLocation,
        @NonNull EventContext eventContext,
        @NonNull SubEvent subEvent) {
        if (eventId == null) {
            throw new NullPointerException("eventId is marked non-null but is null");
        }
        if (marketplace == null) {
            throw new NullPointerException("marketplace is marked non-null but is null");
        }
        if (schemaName == null) {
            throw new NullPointerException("schemaName is marked non-null but is null");
        }
        if (features == null) {
            throw new NullPointerException("features is marked non-null but is null");
        }
        if (eventType == null) {
            throw new NullPointerException("eventType is marked non-null but is null");
        }
        if (eventContext == null) {
            throw new NullPointerException("eventContext is marked non-null but is null");
        }
        if (subEvent == null) {
            throw new NullPointerException("subEvent is marked non-null but is null");
        }
        // Assignment happens only after every check passes, so a failed construction leaves no
        // half-set instance; lists and nested objects are stored by reference, not copied.
        this.eventId = eventId;
        this.clientTimestamp = clientTimestamp;
        this.marketplace = marketplace;
        this.schemaName = schemaName;
        this.schemaVersion = schemaVersion;
        this.isAAGenerated = isAAGenerated;
        this.isTest = isTest;
        this.features = features;
        this.eventType = eventType;
        this.userAgent = userAgent;
        this.eventLocation = eventLocation;
        this.eventLocationId = eventLocationId;
        this.eventLocationFullName = eventLocationFullName;
        this.eventExternalLocation = eventExternalLocation;
        this.eventContext = eventContext;
        this.subEvent = subEvent;
    }
}
