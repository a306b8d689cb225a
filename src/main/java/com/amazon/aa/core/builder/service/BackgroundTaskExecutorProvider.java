/*
 * Supplies SingleHandlerTaskExecutor instances that all run on one shared background
 * HandlerThread.
 */
package com.amazon.aa.core.builder.service;

import android.os.Handler;
import android.os.HandlerThread;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.service.SingleHandlerTaskExecutor;

/**
 * A pre-initialized background task executor.
 */
public class BackgroundTaskExecutorProvider implements Domain.Provider<SingleHandlerTaskExecutor> {

    /**
     * The holder's static block runs on first access to BACKGROUND_HANDLER and starts the thread
     * named after this provider once. start() comes before getLooper(), which gives a looper only
     * for a started thread.
     */
    public static final class BackgroundHandlerThreadHolder {
        public static final Handler BACKGROUND_HANDLER;
        static {
            final HandlerThread backgroundThread = new HandlerThread(BackgroundTaskExecutorProvider.class.getSimpleName());
            backgroundThread.start();
            BACKGROUND_HANDLER = new Handler(backgroundThread.getLooper());
        }
    }

    @Override
    public SingleHandlerTaskExecutor provide() {
        return new SingleHandlerTaskExecutor(BackgroundHandlerThreadHolder.BACKGROUND_HANDLER);
    }
}
