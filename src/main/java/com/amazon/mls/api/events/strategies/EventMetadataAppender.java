package com.amazon.mls.api.events.strategies;

/**
 * Adds the event metadata to a serialized event.
 */
public interface EventMetadataAppender {
}
