package com.amazon.aa.core.concepts.accessibility;

import com.amazon.aa.core.common.validate.Validator;
import com.amazon.aa.core.concepts.configuration.PackageInfoBase;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model for Accessibility package definitions and their relative rule sets.
 */
public final class AccessibilityPackageInfo extends PackageInfoBase {
    /**
     * The built set of traversal rules to transition from non-private browsing into private browsing.
     */
    private final List<AccessibilityNodeInfoTraversalRule> mEnterPrivateBrowsingRules;
    /**
     * The built set of traversal rules to transition out of private browsing to non-private browsing.
     */
    private final List<AccessibilityNodeInfoTraversalRule> mExitPrivateBrowsingRules;

    /**
     * Constructs a new Accessibility package info.
     *
     * @param json the raw JSONObject to provide as a configuration.
     */
    public AccessibilityPackageInfo(final JSONObject json) throws JSONException {
        super(json);
        // getJSONArray already throws when a key is missing or not an array, so these four keys
        // are checked at construction even though they are read later.
        Validator
                .get()
                .notNull("interactiveBrowsingFields", json.getJSONArray("interactiveBrowsingFields"))
                .notNull("privateBrowsingFields", json.getJSONArray("privateBrowsingFields"))
                .notNull("requiredFields", json.getJSONArray("requiredFields"))
                .notNull("urlFields", json.getJSONArray("urlFields"));
        // Store private browsing strategies built from rules.
        this.mEnterPrivateBrowsingRules = buildTraversalRules(json.getJSONArray("enterPrivateBrowsingStrategy"));
        // Both strategy arrays must be present; an empty array gives an empty rule list.
        this.mExitPrivateBrowsingRules = buildTraversalRules(json.getJSONArray("exitPrivateBrowsingStrategy"));
    }

    /**
     * @return the set of field names that can be inspected for values indicating the current webmodel state is an interactive browsing state.
     */
    public final Set<String> getInteractiveBrowsingFields() {
        // Built anew from the JSON on every call; duplicates are dropped.
        return ImmutableSet.copyOf(getAsList("interactiveBrowsingFields", String.class));
    }

    /**
     * @return the set of field names that can be inspected for values indicating the current webmodel state is a private browsing state.
     */
    public final Set<String> getPrivateBrowsingFields() {
        return ImmutableSet.copyOf(getAsList("privateBrowsingFields", String.class));
    }

    /**
     * @return the list instructing how to obtain a new state that is in private browsing.
     */
    public final List<AccessibilityNodeInfoTraversalRule> getEnterPrivateBrowsingStrategy() {
        return mEnterPrivateBrowsingRules;
    }

    /**
     * @return the list instructing how to obtain a new state that is not in private browsing.
     */
    public final List<AccessibilityNodeInfoTraversalRule> getExitPrivateBrowsingStrategy() {
        return mExitPrivateBrowsingRules;
    }

    /**
     * @return the set of required field names.
     */
    public final Set<String> getRequiredFields() {
        // Same shape as the other field getters: a new immutable set each call.
        return ImmutableSet.copyOf(getAsList("requiredFields", String.class));
    }

    /**
     * @return the set of field names that could have a URL embedded in them.
     */
    public final Set<String> getUrlFields() {
        return ImmutableSet.copyOf(getAsList("urlFields", String.class));
    }

    /**
     * Build a {@link List} of traversal rules from the specific {@link JSONArray}.
     *
     * @param array the JSONArray to construct from.
     * @return a built list of rules.
     * @throws JSONException when an entry of the array isn't a JSON object.
     */
    private static List<AccessibilityNodeInfoTraversalRule> buildTraversalRules(final JSONArray array) throws JSONException {
        // Rule order from the JSON array is kept, since strategies are ordered lists.
        final int length = array.length();
        final ImmutableList.Builder<AccessibilityNodeInfoTraversalRule> builder = ImmutableList.builder();
        for (int i = 0; i < length; ++i) {
            // Throws when an element is not a JSON object, failing the enclosing package info.
            final JSONObject object = array.getJSONObject(i);
            builder.add(new AccessibilityNodeInfoTraversalRule(object));
        }
        return builder.build();
    }
}
