/*
 * Turns a JSON configuration object into typed settings. The constructor reads the "packages" and
 * "dossierClientConfig" objects once and stores them in fields. If either is missing or is not an
 * object, the constructor throws JSONException. Every other setting is read from the stored
 * mSource each time its getter is called, so a missing optional key shows up only as a null or
 * fallback result at that point. Package entries are keyed by the identifiers that appear in the
 * JSON.
 */
package com.amazon.aa.core.concepts.dossier;

import android.support.annotation.Nullable;

import com.amazon.aa.core.common.configuration.JsonConfiguration;
import com.amazon.aa.core.common.network.configuration.NetworkClientConfiguration;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dossier (application) specific configuration.
 */
public class DossierConfiguration extends JsonConfiguration {

    /**
     * The keys below name entries of the source JSON, and each getter reads exactly one of them.
     */
    private static final String DEFAULT_TAG_JSON_KEY = "defaultTag";

    private static final String DEFAULT_TAG_MAP_JSON_KEY = "defaultTagByMarketplace";

    private static final String DEFAULT_BROWSER_PLATFORM_CODE_JSON_KEY = "defaultBrowserPlatformCode";

    private static final String DOMAINS_JSON_KEY = "domains";

    private static final String PACKAGES_JSON_KEY = "packages";

    private static final String SUPPORTED_BROWSERS_JSON_KEY = "supportedBrowsers";

    private static final String USE_NATIVE_JSON_KEY = "useNative";

    private static final String DOSSIER_CLIENT_CONFIG_JSON_KEY = "dossierClientConfig";

    /**
     * Package information.
     */
    public final Map<String, PackageInfo> mPackages;

    /**
     * Dossier client configurations.
     */
    public final NetworkClientConfiguration mDossierClientConfig;

    /**
     * Construct DossierConfiguration.
     *
     * @param source JSON configuration
     * @throws JSONException on error
     */
    public DossierConfiguration(final JSONObject source) throws JSONException {
        super(source);

        // getJSONObject throws JSONException when the key is absent or its value is not an object,
        // so "packages" is required.
        final JSONObject packages = source.getJSONObject(PACKAGES_JSON_KEY);

        // Each key of "packages" becomes one map entry. Because the map is a HashMap, the order of
        // the JSON keys is not kept.
        final Iterator<String> identifiers = packages.keys();
        mPackages = new HashMap<>();
        while (identifiers.hasNext()) {
            final String identifier = identifiers.next();
            // A package value that is not a JSON object throws here and aborts construction, so
            // one bad entry rejects the whole configuration.
            mPackages.put(identifier, new PackageInfo(packages.getJSONObject(identifier)));
        }
        // The client configuration is also required. It is read after the packages, so a bad
        // package entry fails first.
        mDossierClientConfig =
                new NetworkClientConfiguration(source.getJSONObject(DOSSIER_CLIENT_CONFIG_JSON_KEY));
    }

    /**
     * Returns the default browser platform code if any.
     *
     * @return default platform code.
     */
    @Nullable
    public String getDefaultBrowserPlatformCode() {
        // Read at call time from mSource rather than cached, so the result reflects the stored
        // source on each call.
        return JsonConfiguration.valueAsType(
                mSource,
                DEFAULT_BROWSER_PLATFORM_CODE_JSON_KEY,
                String.class);
    }

    /**
     * Returns the default tag if any.
     *
     * @return default tag, or {@code null} if none.
     */
    @Nullable
    public String getDefaultTag() {
        return JsonConfiguration.valueAsType(
                mSource,
                DEFAULT_TAG_JSON_KEY,
                String.class);
    }

    /**
     * Falls back to built-in tags when the configuration has none.
     *
     * @return default tag by marketplace.
     */
    public Map<String, String> getDefaultTagByMarketplace() {
        // getAsMap gives null when the configured map is absent, and only then are the built-in
        // values used. A configured map, even a partial one, replaces the built-ins completely
        // rather than being merged with them.
        final Map<String, String> defaultTagByMarketplace = getAsMap(DEFAULT_TAG_MAP_JSON_KEY, String.class);
        if (defaultTagByMarketplace != null) {
            return defaultTagByMarketplace;
        }
        // The fallback map holds thirteen two-letter keys. It is a new HashMap on every call, so a
        // caller that changes it does not affect later calls.
        final Map<String, String> defaultTags = new HashMap<>();
        defaultTags.put("us", "amz-pre-mob-us-20");
        defaultTags.put("uk", "amz-mkt-adr-uk-21");
        defaultTags.put("de", "amz-mkt-adr-de-21");
        defaultTags.put("in", "amz-mkt-adr-in-21");
        defaultTags.put("es", "amz-mkt-adr-es-21");
        defaultTags.put("it", "amz-mkt-adr-it-21");
        defaultTags.put("fr", "amz-mkt-adr-fr-21");
        defaultTags.put("jp", "amz-mkt-adr-jp-22");
        defaultTags.put("ca", "amz-mkt-adr-ca-20");
        defaultTags.put("br", "amz-mkt-adr-br-20");
        defaultTags.put("mx", "amz-mkt-adr-mx-20");
        defaultTags.put("au", "amz-mkt-adr-au-22");
        defaultTags.put("cn", "amz-mkt-adr-cn-23");
        return defaultTags;
    }

    /**
     * @return Domain configurations, or {@code null} if no configuration.
     */
    @Nullable
    public Map<String, String> getDomains() {
        // Unlike the marketplace tags, domains have no built-in fallback, and null is passed
        // straight through.
        return getAsMap(DOMAINS_JSON_KEY, String.class);
    }

    public Set<String> getSupportedBrowsers() {
        // Copying the list into a HashSet drops duplicate browser names and loses their order.
        return new HashSet<>(getAsList(SUPPORTED_BROWSERS_JSON_KEY, String.class));
    }

    /**
     * The configured Boolean is unboxed to the primitive return type.
     */
    public boolean getUseNative() {
        return JsonConfiguration.valueAsType(
                mSource,
                USE_NATIVE_JSON_KEY,
                Boolean.class);
    }
}
