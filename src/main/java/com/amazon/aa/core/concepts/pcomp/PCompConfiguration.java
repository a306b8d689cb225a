/*
 * Wraps a JSON object in a JsonConfiguration subclass without reading or checking any keys itself.
 */
package com.amazon.aa.core.concepts.pcomp;

import com.amazon.aa.core.common.configuration.JsonConfiguration;

import org.json.JSONObject;

/**
 * JSON-backed PComp configuration.
 */
public final class PCompConfiguration extends JsonConfiguration {

    public PCompConfiguration(final JSONObject json) {
        super(json);
    }
}
