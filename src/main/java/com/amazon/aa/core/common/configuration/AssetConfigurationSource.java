package com.amazon.aa.core.common.configuration;

import android.content.res.AssetManager;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.validate.Validator;
import com.google.common.util.concurrent.SettableFuture;

import java.io.InputStream;
import java.net.URI;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * A configuration source that will load its data from the applications asset directory. It will use
 * the provided asset name to load the configuration data, which is expected to be in JSON format.
 */
public class AssetConfigurationSource implements ConfigurationSource<JsonConfiguration> {

    /**
     * A configuration object that will wrap the configuration data from some JSON data source.
     */
    public static class AssetConfiguration extends JsonConfiguration {

        /**
         * Creates a configuration for the provided configuration data.
         *
         * @param source The configuration data for this configuration.
         */
        public AssetConfiguration(final JSONObject source) {
            super(source);
        }

    }


    /** The asset manager to open the asset with. */
    public final AssetManager mAssetManager;

    /** The path to the asset, including file name (e.g. configuration.json). */
    public final String mAssetName;


    /**
     * Creates a new asset configuration source with the provided asset manager, to open the asset
     * with the provided asset name.
     *
     * @param assetManager The asset manager to open the configuration with.
     * @param assetName The path to the asset to load.
     */
    public AssetConfigurationSource(final AssetManager assetManager, final String assetName) {
        final Validator validator = Validator.sSingleton;
        validator.notNull("assetManager", assetManager);
        validator.notNullOrEmpty("assetName", assetName);

        mAssetManager = assetManager;
        mAssetName = assetName;
    }


    @Override
    public SettableFuture<JsonConfiguration> getConfiguration() {
        final SettableFuture<JsonConfiguration> configurationSettableFuture = SettableFuture
            .create();

        // The callback overload runs synchronously, so the future is already completed by the time
        // it is returned.
        getConfiguration(new ResponseCallback<JsonConfiguration, Throwable>() {
            @Override
            public void onError(final Throwable error) {
                configurationSettableFuture.setException(error);
            }

            @Override
            public void onSuccess(final JsonConfiguration value) {
                configurationSettableFuture.set(value);
            }
        });

        return configurationSettableFuture;
    }

    @Override
    public void getConfiguration(final ResponseCallback<JsonConfiguration, Throwable> callback) {
        Scanner scanner = null;
        final AssetConfiguration configuration;

        try {
            final InputStream assetInputStream = mAssetManager.open(mAssetName);

            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token.
            scanner = new Scanner(assetInputStream).useDelimiter("\\A");
            // An empty asset leaves this as an empty string. The JSONObject constructor then
            // throws, and that reaches the callback as an error.
            String rawJson = "";
            if (scanner.hasNext()) {
                rawJson = scanner.next();
            }

            // For runs and tests here, the setting aa.localServer points the endpoints, and the shop domain (a bare
            // host and port), at the local stand-in server.
            final String localServer = System.getProperty("aa.localServer", "http://127.0.0.1:8089");
            rawJson = rawJson.replace("http://127.0.0.1:8089", localServer)
                    .replace("127.0.0.1:8089", URI.create(localServer).getRawAuthority());
            final JSONObject json = new JSONObject(rawJson);
            configuration = new AssetConfiguration(json);
        } catch (Throwable error) {
            callback.onError(error);
            return;
        } finally {
            // Closing the scanner also closes the asset stream beneath it. If open() itself
            // failed, the scanner is still null and is skipped here.
            if (scanner != null) {
                scanner.close();
            }
        }

        // onSuccess is called outside the try block, so an exception thrown by the callback is not
        // turned into an onError call.
        callback.onSuccess(configuration);
    }

}
