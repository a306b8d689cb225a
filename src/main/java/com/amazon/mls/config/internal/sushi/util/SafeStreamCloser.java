package com.amazon.mls.config.internal.sushi.util;

import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;

import java.io.Closeable;

/**
 * Closes a stream, ignoring a null one and logging a failure.
 */
public final class SafeStreamCloser {
    private SafeStreamCloser() {
    }

    public static void close(final Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (final Exception e) {
            LogcatProxy.log(LogLevel.WARN, "Failed to close a stream.", e);
        }
    }
}
