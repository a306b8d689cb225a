package com.amazon.mls.config.internal.defaults;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amazon.mls.api.internal.EventWithMetadata;
import com.amazon.mls.config.internal.core.configuration.Region;
import com.amazon.mls.config.metadata.CommonMetadataKeys;

/**
 * Wrapper on {@link EventWithMetadata}.
 */
public class TransportedEvent {
    public final EventWithMetadata internalEvent;

    public TransportedEvent(@NonNull final EventWithMetadata internalEvent) {
        this.internalEvent = internalEvent;
    }

    /**
     * From the current event, get the region of upload for the event, based on the
     * obfuscated marketplaceId in the event metadata.
     *
     * @return Region of upload
     */
    @Nullable
    public Region getRegionForMarketplaceId() {
        // Returns whatever the region lookup gives for the marketplace value, including when the
        // metadata has no such key.
        return Region.getRegionFromMarketplace(internalEvent.eventMetadata.mapValues
                .get(CommonMetadataKeys.ObfuscatedMarketplaceId.keyValue));
    }
}
