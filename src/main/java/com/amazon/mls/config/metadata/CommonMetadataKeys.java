package com.amazon.mls.config.metadata;

/**
 * Each constant carries the key string used to tag event metadata fields; the string, not the
 * constant name, is what appears in a tagged field.
 */
public enum CommonMetadataKeys {

    /** Identifies the data structure of a given event */
    SchemaId("schemaId"),
    /** Identifies the producer of an event */
    ProducerId("producerId"),
    /** Uniquely identifies an event */
    MessageId("messageId"),
    /** The local time on the device when the event was recorded */
    Timestamp("timestamp"),
    /** The id of the customer to which this device is registered */
    DirectedCustomerId("directedCustomerId"),
    /** A uniquely identifying id of a given user session. */
    SessionId("sessionId"),
    /** An opaque device id */
    DeviceId("deviceId"),
    /** The name of the operating system for a given device */
    OperatingSystemName("operatingSystemName"),
    /** The version of the operating system for a given device */
    OperatingSystemVersion("operatingSystemVersion"),
    /** The name of the application currently in use */
    ApplicationName("applicationName"),
    /** The version of the application that's currently in use */
    ApplicationVersion("applicationVersion"),
    /** A derived marketplace value based on the device registration */
    ObfuscatedMarketplaceId("obfuscatedMarketplaceId"),
    /** A user agent string for the given device */
    UserAgent("userAgent"),
    /** The type of device, e.g. Tablet, Mobile Phone, etc. */
    DeviceType("deviceType"),
    /** The device model name */
    DeviceModel("deviceModel");

    /** The KeyValue string for field tagging */
    public final String keyValue;

    /**
     * Every constant passes its key here, so keyValue is never null for any key.
     */
    private CommonMetadataKeys(final String keyValue) {
        this.keyValue = keyValue;
    }
}
