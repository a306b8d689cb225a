package com.amazon.aa.core.common.configuration;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.google.common.util.concurrent.SettableFuture;

/**
 * A source of configuration data. The configuration will have a type bound that represents an
 * interface to the returned configuration.
 */
public interface ConfigurationSource<T extends JsonConfiguration> {

    /**
     * Gets the configuration future.
     *
     * @return A future to be completed once the configuration has been loaded.
     */
    SettableFuture<T> getConfiguration();

    /**
     * Gets the configuration asynchronously.
     *
     * @param callback The callback to pass the configuration to and handle any errors.
     */
    void getConfiguration(ResponseCallback<T, Throwable> callback);

}
