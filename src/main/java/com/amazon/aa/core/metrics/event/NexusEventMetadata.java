package com.amazon.aa.core.metrics.event;

import com.amazon.mls.config.metadata.CommonMetadataKeys;
import com.amazon.mls.config.metadata.EventMetadata;
import com.amazon.mls.config.metadata.EventMetadataSnapshot;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link EventMetadata} for Nexus stage details, meeting Nexus mandated metadata requirements.
 */
public class NexusEventMetadata implements EventMetadata {
  /**
   * Volatile so readers on other threads see a replaced snapshot; the snapshot is swapped whole,
   * never mutated in place.
   */
  public volatile EventMetadataSnapshot mEventMetadataSnapshot;

  /**
   * Constructor for the {@link EventMetadata}
   * @param obfuscatedMarketplaceId the marketplace Id.
   */
  public NexusEventMetadata(final String obfuscatedMarketplaceId) {
    EventMetadataSnapshot eventMetadataSnapshot;
    final Map<String, String> metaDataSnapshotData = new HashMap<>();
    // Only the marketplace id key is set; a null id is stored as a null map value.
    metaDataSnapshotData.put(CommonMetadataKeys.ObfuscatedMarketplaceId.keyValue,
        obfuscatedMarketplaceId);
    eventMetadataSnapshot = new EventMetadataSnapshot(metaDataSnapshotData);
    mEventMetadataSnapshot = eventMetadataSnapshot;
  }

  @Override
  public EventMetadataSnapshot getMetadataSnapshot() {
    return mEventMetadataSnapshot;
  }

  /**
   * Refresh the marketplace ID in the default Nexus Metadata.
   * @param obfuscatedMarketplaceId the updated marketplaceId.
   */
  public synchronized void updateNexusObfuscatedMarketplace(
      final String obfuscatedMarketplaceId) {
    final EventMetadataSnapshot eventMetadataSnapshot;
    final Map<String, String> metaDataSnapshotData = new HashMap<>();
    metaDataSnapshotData.put(CommonMetadataKeys.ObfuscatedMarketplaceId.keyValue,
        obfuscatedMarketplaceId);
    eventMetadataSnapshot = new EventMetadataSnapshot(metaDataSnapshotData);
    mEventMetadataSnapshot = eventMetadataSnapshot;
  }
}
