package com.amazon.aa.core.concepts.supportedtitlerules;

import com.amazon.aa.core.common.configuration.JsonConfiguration;

import org.json.JSONObject;

/**
 * Configuration related to the resource serving titlematch-supported domains to whitelist.
 */
public final class WhitelistRulesConfiguration extends JsonConfiguration {

    /**
     * Constructor.
     * @param jsonConfiguration - Resource serving domains to whitelist to title match.
     */
    public WhitelistRulesConfiguration(
            final JSONObject jsonConfiguration) {

        super(jsonConfiguration);
    }

    /**
     * @return the bucket
     */
    public final String getBucket() {
        // Read from the "bucket" entry of the wrapped JSON; the same key names must stay in the
        // served configuration.
        return getValue("bucket", String.class);
    }

    /**
     * @return the key
     */
    public final String getKey() {
        // Read from the "key" entry; together with the bucket it locates the object holding the
        // whitelisted domains.
        return getValue("key", String.class);
    }
}
