package com.amazon.bit.titan.ubp;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.amazon.aa.core.builder.identity.IdentityProvider;
import com.amazon.aa.core.common.service.Jobs;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.titan.TitanUBPClientShimFactory;
import com.amazon.bit.titan.models.PlatformInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** Titan's JavaScript app reaches the app's Platform, Storage and Dossier through the UBP messages. */
@RunWith(RobolectricTestRunner.class)
public class UBPMessageRouterTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Builds {"header":{"namespace","name"},"data":{"args":...}}; args must be JSON object text.
     */
    private static JSONObject message(String namespace, String name, String args) throws Exception {
        return new JSONObject().put("header", new JSONObject().put("namespace", namespace).put("name", name))
                .put("data", new JSONObject().put("args", new JSONObject(args)));
    }

    @Test
    public void messagesAreRoutedToTheClientApis() throws Exception {
        final Configuration configuration = Jobs.defaultConfiguration();
        final com.amazon.aa.core.concepts.platform.PlatformInfo lodestarPlatformInfo =
                new com.amazon.aa.core.concepts.platform.PlatformInfo(
                        new com.amazon.aa.core.concepts.platform.PlatformInfo.Version("1", "0"),
                        com.amazon.aa.core.concepts.platform.PlatformInfo.Mode.NoMode, "phone", null, "partner",
                        "program", "us", "ATVPDKIKX0DER", Locale.US, "Android", "agent",
                        com.amazon.aa.core.concepts.platform.PlatformInfo.Stage.prod,
                        com.amazon.aa.core.concepts.platform.PlatformInfo.DeviceType.MOBILE);
        // Always succeeds with the same tag, so every URL built through the Dossier carries
        // tag=titan-tag-20.
        final com.amazon.aa.core.concepts.interfaces.Dossier dossier =
                (platformInfo, input, callback) -> callback.onSuccess("titan-tag-20");
        final TitanUBPClientShim client = new TitanUBPClientShimFactory(mApp,
                new IdentityProvider(mApp, configuration, new MetricsHelperFactory()).provide(), dossier,
                configuration.mDossierConfiguration)
                .create(new PlatformInfo("phone", "us", "1.0"), lodestarPlatformInfo, "us");
        final UBPMessageRouter router = new UBPMessageRouter();

        // route gives a future; get() waits for the reply, whose payload sits under "success" or
        // "error".
        assertEquals("us", router.route(client, message("Platform", "getPlatformInfo", "{}")).get()
                .getJSONObject("success").getString("locale"));

        router.route(client, message("Storage", "put", "{\"key\":\"k\",\"value\":\"v\"}")).get();
        // Storage keeps the value put under the same key.
        assertEquals("v", router.route(client, message("Storage", "get", "{\"key\":\"k\"}")).get().get("success"));

        final String url = router.route(client, message("Dossier", "buildURLs", "{\"paths\":[\"/dp/B000LOCAL1\"]}"))
                .get().getJSONObject("success").getJSONArray("urls").getString(0);
        // The local server's port can differ between runs, so any port is rewritten to 8089 before
        // comparing.
        assertEquals("https://127.0.0.1:8089/dp/B000LOCAL1?tag=titan-tag-20", url.replaceAll("127\\.0\\.0\\.1:\\d+", "127.0.0.1:8089"));

        // An unknown namespace gives 404; a message with no header at all gives 400.
        assertEquals("404", router.route(client, message("Nothing", "here", "{}")).get()
                .getJSONObject("error").getString("status"));
        assertEquals("400", router.route(client, new JSONObject()).get().getJSONObject("error").getString("status"));
    }
}
