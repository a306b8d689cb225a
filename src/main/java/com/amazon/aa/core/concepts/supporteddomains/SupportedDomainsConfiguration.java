package com.amazon.aa.core.concepts.supporteddomains;

import android.support.annotation.NonNull;

import com.amazon.aa.core.common.configuration.JsonConfiguration;

import org.json.JSONObject;

/**
 * This class provides read-only access to a supported domains configuration from a provided JSON
 * source.
 */
public final class SupportedDomainsConfiguration extends JsonConfiguration {
    /**
     * @param source The source of configuration information.
     */
    public SupportedDomainsConfiguration(final JSONObject source) {
        super(source);
    }

    /**
     * @return The bucket associated with this supported domains configuration.
     */
    @NonNull
    public String getBucket() {
        // The value must be present as a String, and conversion is left to valueAsType.
        return JsonConfiguration.valueAsType(mSource, "bucket", String.class);
    }

    /**
     * @return The key associated with this supported domains configuration.
     */
    @NonNull
    public String getKey() {
        // This is read the same way as bucket, from the same source object.
        return JsonConfiguration.valueAsType(mSource, "key", String.class);
    }
}
