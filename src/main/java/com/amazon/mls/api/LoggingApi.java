package com.amazon.mls.api;

import com.amazon.mls.api.internal.BufferedLogger;
import com.amazon.mls.api.internal.LoggerBridge;
import com.amazon.mls.api.loggers.Logger;
import com.amazon.mls.config.ConfigurationApi;

/**
 * This class acts as the access point that is exposed to the external world.
 *
 */
public class LoggingApi {

    /**
     * Lazily created through the holder class on first access, bound to the shared
     * ConfigurationApi instance.
     */
    public static final class InstanceHolder{
        public static LoggingApi INSTANCE = new LoggingApi(ConfigurationApi.InstanceHolder.INSTANCE);
    }

    /**
     * Every event goes through the buffering layer first, which forwards to the bridge once
     * configuration is ready.
     */
    public final Logger loggerBridge;

    public LoggingApi(final ConfigurationApi mlsConfiguration) {
        this.loggerBridge = new BufferedLogger(mlsConfiguration, new LoggerBridge(mlsConfiguration));
    }
}
