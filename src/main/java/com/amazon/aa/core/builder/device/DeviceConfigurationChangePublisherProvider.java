/*
 * Creates a DeviceConfigurationChangePublisher whose Handler posts to the looper of a
 * caller-supplied HandlerThread, such as the started thread from
 * ConfigurationChangePublisherThreadProvider.
 */
package com.amazon.aa.core.builder.device;

import android.os.Handler;
import android.os.HandlerThread;

import com.amazon.aa.core.common.device.DeviceConfigurationChangePublisher;
import com.amazon.aa.core.common.environment.Domain;

public class DeviceConfigurationChangePublisherProvider
        implements Domain.Provider<DeviceConfigurationChangePublisher> {

    public final HandlerThread mPublisherThread;

    public DeviceConfigurationChangePublisherProvider(final HandlerThread publisherThread) {
        if (publisherThread == null) {
            throw new IllegalArgumentException(
                    String.format("%s must not be null", "publisherThread"));
        }
        mPublisherThread = publisherThread;
    }

    @Override
    public DeviceConfigurationChangePublisher provide() {
        // getLooper() waits for a started thread's looper but returns null if the thread is not
        // alive, so the thread passed in must already be started.
        return new DeviceConfigurationChangePublisher(new Handler(mPublisherThread.getLooper()));
    }
}
