package com.amazon.aa.core.concepts.accessibility;

import com.amazon.aa.core.common.configuration.JsonConfiguration;

import org.json.JSONObject;

/**
 * A rule for traversing Object hierarchies.
 */
public final class ObjectTraversalRule extends JsonConfiguration {
    /**
     * Construct an {@link ObjectTraversalRule}.
     *
     * @param json the raw JSONObject to provide as a configuration.
     */
    public ObjectTraversalRule(final JSONObject json) {
        // Holds its JSON as-is; values are read on demand through the base class.
        super(json);
    }
}
