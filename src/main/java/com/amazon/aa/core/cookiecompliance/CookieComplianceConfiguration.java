package com.amazon.aa.core.cookiecompliance;

import com.amazon.aa.core.common.configuration.JsonConfiguration;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.preferredmarketplace.PreferredMarketplace;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Cookie compliance manager configuration.
 */
public class CookieComplianceConfiguration extends JsonConfiguration {
    /**
     * Initializes a new instance of the {@link CookieComplianceConfiguration} class.
     *
     * @param source Source JSON configuration.
     */
    public CookieComplianceConfiguration(final JSONObject source) {
        super(source);
    }

    /**
     * Gets a collection of marketplaces that this domain supports.
     *
     * @return A list of marketplaces that this domain supports.
     */
    public List<PreferredMarketplace> getSupportedMarketplaces() {
        // Each entry is converted on its own; unknown names are logged and dropped, so the result
        // may be shorter than the configured list or empty.
        final List<String> marketplaces
                = getAsList("supportedMarketplaces", String.class);

        final List<PreferredMarketplace> supportedMarketplaces = new ArrayList<>();
        for (final String marketplace : marketplaces) {
            try {
                supportedMarketplaces.add(PreferredMarketplace.fromMarketplace(marketplace));
            } catch (final IllegalArgumentException e) {
                Log.e(
                        CookieComplianceConfiguration.class,
                        "[getSupportedMarketplaces]: Unsupported marketplace " + marketplace);
            }
        }

        return supportedMarketplaces;
    }
}
