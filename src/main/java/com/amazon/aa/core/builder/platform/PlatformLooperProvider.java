package com.amazon.aa.core.builder.platform;

import android.os.HandlerThread;
import android.os.Looper;

import com.amazon.aa.core.common.environment.Domain;

/**
 * Implementation of {@link Domain.Provider} which starts a new
 * {@link HandlerThread} and provides its looper.
 */
public class PlatformLooperProvider implements Domain.Provider<Looper> {

    @Override
    public Looper provide() {
        HandlerThread handlerThread =
                new HandlerThread("PlatformLooperProviderHandlerThread");
        // The thread must be started first; getLooper blocks until the thread has made its looper,
        // and returns null if it was never started.
        handlerThread.start();
        // The thread is never quit here, so it keeps running as long as its looper is in use.
        return handlerThread.getLooper();
    }
}
