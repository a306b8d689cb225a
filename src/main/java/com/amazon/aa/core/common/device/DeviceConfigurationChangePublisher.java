package com.amazon.aa.core.common.device;

import android.content.res.Configuration;
import android.os.Handler;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Publishes that the device configuration has changed.
 *
 */
public class DeviceConfigurationChangePublisher {

    /**
     * Listens to configuration changes.
     */
    public interface ConfigurationChangedListener {

        /**
         * Called when the configuration changes.
         *
         * @param newConfiguration the updated configuration.
         */
        void onConfigurationChanged(Configuration newConfiguration);
    }

    /** The set of listeners registered to receive configuration change notices. */
    public final Set<ConfigurationChangedListener> mRegisteredListeners;

    /** The handler on which listeners are notified. */
    public final Handler mHandler;

    /**
     * Creates a new publisher.
     *
     * @param handler handler the publisher will run on.
     */
    public DeviceConfigurationChangePublisher(final Handler handler) {
        // A null handler would only fail later inside publish, once a listener is registered, so
        // it is rejected here.
        if (handler == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "handler"));
        }
        mHandler = handler;
        // Backed by a concurrent map so listeners can be added or removed while publish iterates
        // without a ConcurrentModificationException.
        mRegisteredListeners = Collections.newSetFromMap(
            new ConcurrentHashMap<ConfigurationChangedListener, Boolean>());
    }

    /**
     * Publishes that the device configuration has changed.
     *
     * @param newConfiguration the updated configuration.
     */
    public synchronized void publish(final Configuration newConfiguration) {
        // Each listener gets its own posted runnable, so one listener throwing does not stop the
        // others; with no listeners nothing is posted.
        for (final ConfigurationChangedListener listener : mRegisteredListeners) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The same Configuration instance is handed to every listener.
                    listener.onConfigurationChanged(newConfiguration);
                }
            });
        }
    }
}
