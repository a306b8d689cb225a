/*
 * Stand-in for the device-metrics client library (com.amazon.client.metrics), which cannot be had here:
 * only the members the app calls, written from its callers.
 */
package com.amazon.client.metrics.thirdparty.configuration;

public class CodecConfiguration {
    public final CodecType mCodecType;
    public final String mVersion;

    public CodecConfiguration(final CodecType codecType, final String version) {
        mCodecType = codecType;
        mVersion = version;
    }
}
