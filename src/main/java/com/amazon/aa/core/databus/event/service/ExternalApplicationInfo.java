/*
 * Names an external application by type and version for EventContext; both values are required and
 * checked before assignment, each failure naming its parameter. Lombok @Data adds getters, equals,
 * hashCode and toString, while the explicit constructor keeps its own null checks.
 */
package com.amazon.aa.core.databus.event.service;

import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.NonNull;

@Data
public class ExternalApplicationInfo {

    @SerializedName("applicationType")
    public final String applicationType;

    @SerializedName("applicationVersion")
    public final String applicationVersion;

    public ExternalApplicationInfo(@NonNull String applicationType,
        @NonNull String applicationVersion) {
        if (applicationType == null) {
            throw new NullPointerException(
                "applicationType is marked non-null but is null");
        }
        if (applicationVersion == null) {
            throw new NullPointerException(
                "applicationVersion is marked non-null but is null");
        }
        this.applicationType = applicationType;
        this.applicationVersion = applicationVersion;
    }
}
