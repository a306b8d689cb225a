package com.amazon.aa.core.concepts.wishlist;

import com.amazon.aa.core.common.configuration.JsonConfiguration;

import org.json.JSONObject;

/**
 * JSON configuration for the wish list service.
 */
public final class WishListServiceConfiguration extends JsonConfiguration {
    /**
     * Constructs a configuration from the given source.
     *
     * @param source the source
     */
    public WishListServiceConfiguration(final JSONObject source) {
        // All parsing and field access is left to JsonConfiguration; this class only gives the
        // wish list service its own configuration type.
        super(source);
    }
}
