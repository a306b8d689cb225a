package com.amazon.aa.core.common.configuration;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.amazon.aa.core.R;
import com.amazon.aa.core.concepts.configuration.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

/** The bundled default configuration: complete for Configuration, its endpoints on the local server. */
@RunWith(RobolectricTestRunner.class)
public class DefaultConfigurationTest {

    @Test
    public void everySectionParsesAndTheEndpointsPointAtTheLocalServer() throws Exception {
        final String base = "http://127.0.0.1:" + LocalServer.start(0);
        final Context context = RuntimeEnvironment.getApplication();

        final Configuration configuration = new Configuration(new AssetConfigurationSource(context.getAssets(),
                context.getString(R.string.default_configuration)).getConfiguration().get().mSource);

        assertEquals(base + "/coral/scraper", configuration.mScraperConfiguration.getDefaultEndpoint());
        assertEquals(base + "/coral/identity", configuration.mIdentityConfiguration.getMarketplaceEndpoints().get("uk"));
        assertEquals(base + "/horizonte/match", configuration.getComparisonConfiguration().getDefaultEndpoint());
        assertEquals(base, configuration.mShareConfiguration.getVisualSearchEndpointMap().get("de"));
    }
}
