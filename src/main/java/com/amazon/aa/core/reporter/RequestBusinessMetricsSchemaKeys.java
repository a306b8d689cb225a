package com.amazon.aa.core.reporter;

import lombok.NonNull;

/** Constants for schema keys in RequestBusinessMetricEvent */
public enum RequestBusinessMetricsSchemaKeys {
    /** ASIN. */
    ASIN("asin"),
    /** Browser. */
    BROWSER("browser"),
    /** Client Type. */
    CLIENT_TYPE("clientType"),
    /** Event Name. */
    EVENT_NAME("eventName"),
    /** Extension Stage. */
    EXTENSION_STAGE("extensionStage"),
    /** Extension Version. */
    EXTENSION_VERSION("extensionVersion"),
    /** Installation ID. */
    INSTALLATION_ID("installationId"),
    /** Message ID. */
    MESSAGE_ID("messageId"),
    /** mode. */
    MODE("mode"),
    /** partner. */
    PARTNER("partner"),
    /** producer ID. */
    PRODUCER_ID("producerId"),
    /** program code. */
    PROGRAM_CODE("programCode"),
    /** request ID. */
    REQUEST_ID("requestId"),
    /** session ID. */
    SESSION_ID("sessionId"),
    /** timestamp. */
    TIMESTAMP("timestamp");

    /**
     * The string key written into the business metric event; renaming it changes the emitted
     * schema, while renaming the constant does not.
     */
    public final String fieldName;

    /**
     * Lombok adds a null check, so every constant must supply a non-null field name.
     */
    RequestBusinessMetricsSchemaKeys(@NonNull final String fieldName) {
        this.fieldName = fieldName;
    }
}
