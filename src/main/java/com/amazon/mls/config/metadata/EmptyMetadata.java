/*
 * Supplies event metadata that holds nothing, returning the same empty snapshot instance on every
 * call.
 */
package com.amazon.mls.config.metadata;

public class EmptyMetadata implements EventMetadata {

    public final EventMetadataSnapshot metadataSnapshot = new EventMetadataSnapshot();

    @Override
    public EventMetadataSnapshot getMetadataSnapshot() {
        return metadataSnapshot;
    }
}
