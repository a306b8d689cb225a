package com.amazon.aa.core.metrics.event;

import com.amazon.aa.core.common.environment.Domain;

import lombok.NonNull;

/**
 * Provider for the {@link NexusEventMetadata} for Nexus details.
 */
public class NexusEventMetaDataProvider implements Domain.Provider<NexusEventMetadata> {
  @NonNull
  public final String obfuscatedMarketplaceId;

  /**
   * Constructor for the Provider.
   * @param obfuscatedMarketplaceId the Marketplace Id.
   */
  public NexusEventMetaDataProvider(@NonNull final String obfuscatedMarketplaceId) {
    this.obfuscatedMarketplaceId = obfuscatedMarketplaceId;
  }

  @Override
  public NexusEventMetadata provide() {
    // Each call builds a new metadata object, so later marketplace updates on one instance do not
    // reach others.
    return new NexusEventMetadata(obfuscatedMarketplaceId);
  }
}
