/*
 * Builds an immutable list of package names from the "packages" entry read through getAsList; if
 * that yields null, construction fails with IllegalArgumentException.
 */
package com.amazon.aa.core.concepts.partner;

import com.amazon.aa.core.common.configuration.JsonConfiguration;
import com.google.common.collect.ImmutableList;

import java.util.List;

import org.json.JSONObject;

/**
 * App Configuration containing attribution packages.
 */
public final class AttributionPackagesConfiguration extends JsonConfiguration {
    public final List<String> mPackages;

    public AttributionPackagesConfiguration(final JSONObject json) {
        super(json);
        
        final List<String> packages = getAsList("packages", String.class);
        
        if (packages == null) {
            throw new IllegalArgumentException(
                    String.format("%s must not be null", "packages"));
        }
        // Guava's copyOf rejects null elements with NullPointerException, and the field no longer
        // shares the list that getAsList returned.
        mPackages = ImmutableList.copyOf(packages);
    }
}
