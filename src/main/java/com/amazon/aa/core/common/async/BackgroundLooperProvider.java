package com.amazon.aa.core.common.async;

import android.os.HandlerThread;
import android.os.Looper;

import com.amazon.aa.core.common.environment.Domain;

/**
 * Provider for a background Looper, backed by a newly started HandlerThread.
 */
public class BackgroundLooperProvider implements Domain.Provider<Looper> {

    @Override
    public Looper provide() {
        // Each call starts a new thread that is never quit here, so whoever receives the Looper
        // owns its lifetime.
        final HandlerThread handlerThread = new HandlerThread("BackgroundLooperProviderHandlerThread");
        handlerThread.start();
        return handlerThread.getLooper();
    }
}
