package com.amazon.aa.core.concepts.share;

import android.support.annotation.NonNull;

import com.amazon.aa.core.common.configuration.JsonConfiguration;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * This class provides read-only access to a share configuration from a provided JSON
 * source.
 *
 */
public final class ShareConfiguration extends JsonConfiguration {
    /**
     * Creates a new ShareConfiguration instance from a JSONObject.
     *
     * @param source The source of configuration information.
     */
    public ShareConfiguration(final JSONObject source) {
        super(source);
    }

    /**
     * @return A read-only map of client account info application IDs.
     */
    @NonNull
    public Map<String, String> getClientAccountInfoApplicationMap() {
        // The map is a read-only view, so callers cannot change the configuration through it.
        return Collections.unmodifiableMap(getAsMap("clientAccountInfoApplicationMap", String.class));
    }

    /**
     * @return A read-only map of client account info secrets.
     */
    @NonNull
    public Map<String, String> getClientAccountInfoSecretMap() {
        // Same read-only wrapping as the other maps. The values are secrets, so avoid logging this
        // map.
        return Collections.unmodifiableMap(getAsMap("clientAccountInfoSecretMap", String.class));
    }

    /**
     * @return A read-only map of client account info usernames.
     */
    @NonNull
    public Map<String, String> getClientAccountInfoUsernameMap() {
        return Collections.unmodifiableMap(getAsMap("clientAccountInfoUsernameMap", String.class));
    }

    /**
     * @return A read-only map of module keys to corresponding visual search endpoints
     */
    @NonNull
    public Map<String, String> getVisualSearchEndpointMap() {
        // Keys are module names. The code does not check that every entry in visualSearchModules
        // has an endpoint here.
        return Collections.unmodifiableMap(getAsMap("visualSearchEndpoints", String.class));
    }

    /**
     * @return A read-only list of visual search modules.
     */
    @NonNull
    public List<String> getVisualSearchModules() {
        // The list is read-only. Order follows the JSON array as parsed.
        return Collections.unmodifiableList(getAsList("visualSearchModules", String.class));
    }
}
