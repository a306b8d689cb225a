/*
 * Serves configuration read from a remote configuration manager, using a caller-supplied default
 * source as both seed and fallback. The constructor asks the default source for its JSON without
 * blocking and, once it arrives, completes mManagerFuture with a manager for the app id. That
 * manager is either one that already exists or a new one seeded with that JSON. Each read first
 * waits briefly for that future, then reads the manager's stored configuration on a private worker
 * thread. If that read cannot be parsed as JSON, it asks the default source again and delivers
 * that instead.
 */
package com.amazon.aa.core.configuration;

import android.content.Context;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.configuration.JsonConfiguration;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.common.validate.Validator;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazonaws.mobileconnectors.remoteconfiguration.RemoteConfigurationManager;
import com.google.common.util.concurrent.SettableFuture;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * A {@link ConfigurationSource} that reads configuration from Arcus.
 */
public class ArcusConfigurationSource implements ConfigurationSource<Configuration> {
    /**
     * Single worker thread, so submitted reads run one at a time in submission order.
     */
    public final ExecutorService mExecutorService;
    /**
     * Completed once by the default source's callback set up in the constructor, either with a
     * manager or with that source's error.
     */
    public final SettableFuture<RemoteConfigurationManager> mManagerFuture;
    public final ConfigurationSource<JsonConfiguration> mDefaultConfigurationSource;

    /**
     * Initializes a new instance of the {@link ArcusConfigurationSource} class.
     *
     * @param context                   Context which instantiated this class.
     * @param appConfigurationId        Application configuration id that will be used by Arcus.
     * @param defaultConfigurationSource The default configuration to use if the Arcus configuration
     *                                   cannot be read.
     */
    public ArcusConfigurationSource(
            final Context context,
            final String appConfigurationId,
            final ConfigurationSource<JsonConfiguration> defaultConfigurationSource) {
        Validator.sSingleton.notNull("context", context);
        Validator.sSingleton.notNull("defaultConfigurationSource", defaultConfigurationSource);
        Validator.sSingleton.notNullOrEmpty("appConfigurationId", appConfigurationId);

        // The executor is never shut down here, so its thread lives as long as this object is
        // reachable.
        mExecutorService = Executors.newSingleThreadExecutor();
        final SettableFuture<RemoteConfigurationManager> future = SettableFuture.create();
        // The constructor does not wait for this callback; reads that start before it fires block
        // in getConfiguration for at most 500 ms.
        defaultConfigurationSource.getConfiguration(new ResponseCallback<JsonConfiguration, Throwable>() {
            @Override
            public void onSuccess(final JsonConfiguration configuration) {
                // Reuses a manager already registered under this id, so the default JSON only
                // seeds a manager created here.
                RemoteConfigurationManager manager
                        = RemoteConfigurationManager.getInstance(appConfigurationId);
                if (manager == null) {
                    final RemoteConfigurationManager.Builder builder
                            = RemoteConfigurationManager.forAppId(context, appConfigurationId);
                    builder.withDefaultConfiguration(configuration.mSource);
                    manager = builder.createOrGet();
                }

                future.set(manager);
            }

            @Override
            public void onError(final Throwable error) {
                // A failed default source leaves the future failed for good, so every later read
                // reports that error wrapped in an ExecutionException.
                future.setException(error);
            }
        });
        mManagerFuture = future;
        mDefaultConfigurationSource = defaultConfigurationSource;
    }

    @Override
    public SettableFuture<Configuration> getConfiguration() {
        final SettableFuture<Configuration> configurationSettableFuture = SettableFuture.create();
        // Adapts the callback form to a future: the future fails or succeeds exactly as the
        // callback is invoked.
        getConfiguration(new ResponseCallback<Configuration, Throwable>() {
            @Override
            public void onError(final Throwable error) {
                configurationSettableFuture.setException(error);
            }

            @Override
            public void onSuccess(final Configuration response) {
                configurationSettableFuture.set(response);
            }
        });

        return configurationSettableFuture;
    }

    @Override
    public void getConfiguration(final ResponseCallback<Configuration, Throwable> callback) {
        RemoteConfigurationManager manager;
        try {
            // Blocks the calling thread for up to 500 ms. A timeout, an interruption or a failed
            // future all land in the catch below.
            manager = mManagerFuture.get(500L, TimeUnit.MILLISECONDS);
        } catch (final Throwable e) {
            // Errors from waiting are reported on the caller's thread, while success and fallback
            // results arrive on the worker thread.
            callback.onError(e);
            return;
        }

        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    final Configuration configuration
                            = new Configuration(manager.mConfigurationDb.readConfiguration().getAsJsonObject());
                    callback.onSuccess(configuration);
                } catch (final JSONException e) {
                    // The fallback re-reads the default source rather than reusing the JSON
                    // captured in the constructor.
                    mDefaultConfigurationSource.getConfiguration(
                            new ResponseCallback<JsonConfiguration, Throwable>() {
                                @Override
                                public void onError(final Throwable error) {
                                    Log.e(
                                            ArcusConfigurationSource.class,
                                            "Failed to instantiate the configuration",
                                            "Error:",
                                            error);
                                    callback.onError(error);
                                }

                                @Override
                                public void onSuccess(final JsonConfiguration response) {
                                    try {
                                        // Default JSON that also fails to convert is logged and
                                        // reported as an error, so the callback never receives a
                                        // partial configuration.
                                        callback.onSuccess(new Configuration(response.mSource));
                                    } catch (final JSONException e) {
                                        Log.e(
                                                ArcusConfigurationSource.class,
                                                "Failed to instantiate the default configuration",
                                                "Error:",
                                                e);
                                        callback.onError(e);
                                    }
                                }
                            });
                }
            }
        });
    }
}
