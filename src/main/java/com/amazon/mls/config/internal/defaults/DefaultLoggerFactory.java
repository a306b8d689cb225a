/*
 * Hands out one shared logger, built on the first request from the factory's runtime settings,
 * with double-checked locking on a static volatile field.
 */
package com.amazon.mls.config.internal.defaults;

import android.support.annotation.NonNull;

import com.amazon.mls.config.internal.core.MlsCore;
import com.amazon.mls.config.internal.core.metrics.InternalMetrics;
import com.amazon.mls.config.settings.RuntimeSettings;

public class DefaultLoggerFactory {
    @NonNull
    public final RuntimeSettings runtimeSettings;

    public static volatile DefaultInternalLogger loggerInstance;
    public final Object instanceLock = new Object();

    public DefaultLoggerFactory(@NonNull final RuntimeSettings runtimeSettings) {
        this.runtimeSettings = runtimeSettings;
    }

    @NonNull
    public DefaultInternalLogger getLogger() {
        // One read of the volatile field into a local lets the common path return without locking,
        // and returns exactly the reference that was checked.
        DefaultInternalLogger localLoggerInstance = loggerInstance;
        if (localLoggerInstance == null) {
            synchronized (instanceLock) {
                // Re-read under the lock because another thread may have built the logger between
                // the first check and taking the lock.
                localLoggerInstance = loggerInstance;
                if (localLoggerInstance == null) {
                    MlsCore mlsCore = new MlsCore(runtimeSettings.numberOfThreads);
                    InternalMetrics.enable(mlsCore);
                    // Assigned only after construction ends; as the field is volatile, a thread
                    // that sees it non-null also sees the fully built logger.
                    loggerInstance = localLoggerInstance = new DefaultInternalLogger(runtimeSettings, mlsCore);
                }
            }
        }
        return localLoggerInstance;
    }
}
