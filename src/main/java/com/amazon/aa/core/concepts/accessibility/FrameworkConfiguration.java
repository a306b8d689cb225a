package com.amazon.aa.core.concepts.accessibility;

import com.amazon.aa.core.common.configuration.JsonConfiguration;
import com.google.common.collect.ImmutableMap;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model for Framework configuration data.
 */
public final class FrameworkConfiguration extends JsonConfiguration {
    /**
     * Built object traversal rule map.
     */
    private final ImmutableMap<String, ObjectTraversalRuleList> mRules;

    /**
     * Constructs a new Framework configuration.
     *
     * @param json the raw JSONObject to provide as a configuration.
     */
    public FrameworkConfiguration(final JSONObject json) throws JSONException {
        // "packageRules" must be an object of objects; any malformed entry makes construction
        // throw.
        super(json);
        final ImmutableMap.Builder<String, ObjectTraversalRuleList> builder = ImmutableMap.builder();
        final JSONObject ruleLists = json.getJSONObject("packageRules");
        final Iterator<String> iterator = ruleLists.keys();
        while (iterator.hasNext()) {
            final String className = iterator.next();
            final JSONObject ruleList = ruleLists.getJSONObject(className);
            // Keys come from a JSON object, so duplicates cannot occur and ImmutableMap.Builder
            // will not reject any.
            builder.put(className, new ObjectTraversalRuleList(ruleList));
        }
        this.mRules = builder.build();
    }
}
