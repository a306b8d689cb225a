package com.amazon.aa.core.builder.device;

import android.os.HandlerThread;

import com.amazon.aa.core.common.environment.Domain;

/**
 * Each provide call creates and starts a new thread, so caching depends on how the Domain stores
 * the result.
 */
public class ConfigurationChangePublisherThreadProvider
        implements Domain.Provider<HandlerThread> {

    /**
     * Provides a new HandlerThread to be used for the DeviceConfigurationChangePublisher.
     *
     * @return The started HandlerThread
     */
    @Override
    public HandlerThread provide() {
        final HandlerThread publisherThread =
                new HandlerThread("ConfigurationChangePublisherThread");
        // The thread is started before it is returned, so its Looper exists when a Handler is
        // built on it.
        publisherThread.start();
        return publisherThread;
    }
}
