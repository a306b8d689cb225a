package com.amazon.aa.core.dualscreen.ui.service;

import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.amazon.aa.core.common.environment.Domain;

/**
 * Provides an android looper that can be used for the dependency service
 */
public class DualScreenLooperProvider implements Domain.Provider<Looper> {
    /**
     * Each call starts a new HandlerThread and returns its looper.
     */
    @Override
    @Nullable
    public Looper provide() {
        // The thread is never quit here, so it lives as long as the process.
        HandlerThread dualScreenLooper = new HandlerThread("DualScreenLooperProviderHandlerThread");
        dualScreenLooper.start();
        // getLooper blocks until the started thread has prepared its looper, so the result is not
        // null once start has run.
        return dualScreenLooper.getLooper();
    }
}
