package com.amazon.aa.core.platform.workflow;

import com.amazon.aa.core.common.configuration.JsonConfiguration;

import java.util.Map;

import org.json.JSONObject;

/**
 * Configuration for SourceAppNormalizer providing the package name to source app name mapping
 */
public class SourceAppNormalizerConfiguration extends JsonConfiguration {
    public SourceAppNormalizerConfiguration(final JSONObject json) {
        super(json);
    }

    /**
     * Reads the "packageNameToSourceAppNames" entry with String values; each call rebuilds the map
     * from the JSON.
     */
    public Map<String, String> getPackageNameToSourceAppNamesMap() {
        return getAsMap("packageNameToSourceAppNames", String.class);
    }
}
