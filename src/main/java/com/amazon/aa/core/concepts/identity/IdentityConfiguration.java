package com.amazon.aa.core.concepts.identity;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amazon.aa.core.common.configuration.JsonConfiguration;

import java.util.Map;

import org.json.JSONObject;

/**
 * App identity (application) specific configurations.
 */
public final class IdentityConfiguration extends JsonConfiguration {
    private static final String DEFAULT_AUTHENTICATION_ENDPOINT = "defaultEndpoint";

    private static final String MARKETPLACE_AUTHENTICATION_ENDPOINTS = "marketplaceEndpoints";

    /**
     * Constructor.
     *
     * @param source JSON configuration
     */
    public IdentityConfiguration(@NonNull final JSONObject source) {
        super(source);
    }

    /**
     * @return default endpoint, or {@code null} if none.
     */
    @Nullable
    public String getDefaultEndpoint() {
        return JsonConfiguration.valueAsType(mSource, DEFAULT_AUTHENTICATION_ENDPOINT, String.class);
    }

    /**
     * @return Map of marketplace to authentication endpoint.
     */
    @Nullable
    public Map<String, String> getMarketplaceEndpoints() {
        return getAsMap(MARKETPLACE_AUTHENTICATION_ENDPOINTS, String.class);
    }
}
