package com.amazon.aa.core.concepts.accessibility;

import com.amazon.aa.core.common.configuration.JsonConfiguration;
import com.google.common.collect.ImmutableList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list of ordered rules describing how to traverse a webmodel.
 */
public final class ObjectTraversalRuleList extends JsonConfiguration {
    /**
     * The list of {@link ObjectTraversalRule}s to use.
     */
    private final ImmutableList<ObjectTraversalRule> mRules;

    /**
     * Constructs a new list of object traversal rules.
     *
     * @param json the raw JSONObject to provide as a configuration.
     */
    public ObjectTraversalRuleList(final JSONObject json) throws JSONException {
        // The "rules" array is required and every element must be an object, or JSONException is
        // thrown.
        super(json);
        final ImmutableList.Builder<ObjectTraversalRule> builder = ImmutableList.builder();
        final JSONArray rules = json.getJSONArray("rules");
        final int length = rules.length();
        for (int i = 0; i < length; ++i) {
            final JSONObject rule = rules.getJSONObject(i);
            // Array order is kept, as the rules are meant to apply in sequence.
            builder.add(new ObjectTraversalRule(rule));
        }
        this.mRules = builder.build();
    }
}
