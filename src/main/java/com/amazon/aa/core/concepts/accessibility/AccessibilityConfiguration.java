package com.amazon.aa.core.concepts.accessibility;

import com.amazon.aa.core.common.configuration.JsonConfiguration;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model for Module configuration data.
 */
public final class AccessibilityConfiguration extends JsonConfiguration {
    /**
     * Built Accessibility package information map.
     */
    private final ImmutableMap<String, AccessibilityPackageInfo> mPackages;

    /**
     * Title node index map.
     */
    private final ImmutableMap<String, List<Integer>> mTitleNodeIndexMap;

    /**
     * Constructs a new Accessibility Module configuration.
     *
     * @param json the raw JSONObject to provide as a configuration.
     */
    public AccessibilityConfiguration(final JSONObject json) throws JSONException {
        // Both "packages" and "titleNodeIndexMap" are required; getJSONObject throws JSONException
        // when either is absent or not an object.
        super(json);
        // Parse the package information.
        final JSONObject packageJsons = json.getJSONObject("packages");
        // Key order follows the JSON object, and ImmutableMap keeps insertion order.
        final Iterator<String> packageIt = packageJsons.keys();
        final ImmutableMap.Builder<String, AccessibilityPackageInfo> packageBuilder = ImmutableMap.builder();
        while (packageIt.hasNext()) {
            final String packageId = packageIt.next();
            // A failure in any package entry aborts the whole configuration rather than skipping
            // that package.
            packageBuilder.put(packageId, new AccessibilityPackageInfo(packageJsons.getJSONObject(packageId)));
        }
        this.mPackages = packageBuilder.build();
        // Parse the title node index map.
        final JSONObject titleNodeJsons = json.getJSONObject("titleNodeIndexMap");
        // Each value must be an array of integers; getInt throws on entries that cannot be read as
        // ints.
        final Iterator<String> titleNodeIt = titleNodeJsons.keys();
        final ImmutableMap.Builder<String, List<Integer>> titleNodeBuilder = ImmutableMap.builder();
        while (titleNodeIt.hasNext()) {
            final String packageId = titleNodeIt.next();
            final JSONArray array = titleNodeJsons.getJSONArray(packageId);
            final ImmutableList.Builder<Integer> listBuilder = ImmutableList.builder();
            for (int i = 0; i < array.length(); ++i) {
                listBuilder.add(array.getInt(i));
            }
            // An empty array yields an empty list for that package, not a missing entry.
            titleNodeBuilder.put(packageId, listBuilder.build());
        }
        this.mTitleNodeIndexMap = titleNodeBuilder.build();
    }

    /**
     * Retrieves a map of packages and the information contained by them.
     *
     * @return a map of package names to {@link AccessibilityPackageInfo}.
     */
    public final Map<String, AccessibilityPackageInfo> getPackages() {
        return mPackages;
    }

    /**
     * Retrieves a map of packages and the title node indices.
     *
     * @return a map of package names to indices.
     */
    public final Map<String, List<Integer>> getTitleNodeIndexMap() {
        return mTitleNodeIndexMap;
    }

    public final long getNotificationTimeoutMillis() {
        // Read from the stored JSON on each call rather than at construction, so a missing key
        // surfaces only here.
        return getAsLong("notificationTimeoutMillis");
    }

    public final long getAccessibilityEventsPerSecond() {
        return getAsLong("accessibilityEventsPerSecond");
    }
}
