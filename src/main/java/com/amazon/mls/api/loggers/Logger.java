package com.amazon.mls.api.loggers;

import com.amazon.mls.api.events.Event;

/**
 * Logs business events.
 */
public interface Logger {
    void log(Event event);
}
