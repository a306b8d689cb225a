package com.amazon.aa.core.concepts.accessibility;

import com.amazon.aa.core.common.configuration.JsonConfiguration;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

import org.json.JSONObject;

/**
 * A representation of the node-matching rules for a particular package's view layouts.
 */
public final class AccessibilityNodeInfoTraversalRule extends JsonConfiguration {
    /**
     * Construct an {@link AccessibilityNodeInfoTraversalRule}.
     *
     * @param json the raw JSONObject to provide as a configuration.
     */
    public AccessibilityNodeInfoTraversalRule(final JSONObject json) {
        super(json);
    }

    /**
     * Retrieve the View ID that this rule may or may not find.
     *
     * @return the View ID as a string.
     */
    public final String getViewId() {
        return getValue("viewId", String.class);
    }

    /**
     * Retrieve the set of identifiers or predicates that this rule requires in order to traverse to the View ID found in {@link #getViewId()}.
     *
     * @return the set of value predicates that must at least appear, but potentially appear on **any** traversed node.
     */
    public final Set<String> getRequired() {
        // Duplicate entries collapse and list order is kept by the immutable set; each call builds
        // a new set.
        return ImmutableSet.copyOf(getAsList("required", String.class));
    }

    /**
     * Retrieve the set of identifiers or predicates that this rule forbids in order to traverse to the View ID found in {@link #getViewId()}.
     *
     * @return the set of value predicates that must not appear on **any** traversed node.
     */
    public final Set<String> getAbsent() {
        // Same as getRequired: a fresh immutable set from the "absent" list, with duplicates
        // dropped.
        return ImmutableSet.copyOf(getAsList("absent", String.class));
    }
}
