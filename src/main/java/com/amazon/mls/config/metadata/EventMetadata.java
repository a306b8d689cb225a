package com.amazon.mls.config.metadata;

/**
 * The metadata added to every event (marketplace, device, application, ...).
 */
public interface EventMetadata {
    /**
     * Each event takes its metadata from the snapshot this returns.
     */
    EventMetadataSnapshot getMetadataSnapshot();
}
