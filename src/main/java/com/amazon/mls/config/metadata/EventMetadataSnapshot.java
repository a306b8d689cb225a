/*
 * Holds event metadata as a read-only map from string keys to string values.
 */
package com.amazon.mls.config.metadata;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class EventMetadataSnapshot {

    public final Map<String, String> mapValues;

    public EventMetadataSnapshot() {
        mapValues = Collections.emptyMap();
    }

    public EventMetadataSnapshot(Map<String, String> map) {
        // The argument is copied first, so later changes to the caller's map don't appear in this
        // snapshot, and a null map throws here.
        mapValues = Collections.unmodifiableMap(new HashMap<String, String>(map));
    }
}
