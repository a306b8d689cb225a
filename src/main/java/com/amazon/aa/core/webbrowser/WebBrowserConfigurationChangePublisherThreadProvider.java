package com.amazon.aa.core.webbrowser;

import android.os.HandlerThread;

import com.amazon.aa.core.common.environment.Domain;

/**
 * Provider class that starts the thread for publishing web browser configuration changes.
 */
public class WebBrowserConfigurationChangePublisherThreadProvider implements Domain.Provider<HandlerThread> {

    /**
     * {@inheritDoc}
     */
    @Override
    public HandlerThread provide() {
        // The thread is started before it is returned, so callers can build a Handler on its
        // looper right away; nothing here ever quits it.
        HandlerThread publisherThread = new HandlerThread("WebBrowserConfigurationChangePublisherThread");
        publisherThread.start();

        return publisherThread;
    }
}
