package com.amazon.aa.core.concepts.spritesheet;

import android.support.annotation.NonNull;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.metrics.MetricsHelperFactory;

/**
 * A provider for an {@link AmazonAssistantSpriteSheetFetcher}.
 */
public class AmazonAssistantSpriteSheetFetcherProvider implements Domain.Provider<AmazonAssistantSpriteSheetFetcher> {

    /**
     * Factory for getting MetricsHelper objects.
     */
    public final MetricsHelperFactory mMetricsHelperFactory;

    /**
     * @param metricsHelperFactory The factory used to retrieve metrics helpers.
     */
    public AmazonAssistantSpriteSheetFetcherProvider(@NonNull final MetricsHelperFactory metricsHelperFactory) {
        // Failing here, instead of in provide(), surfaces wiring errors when the domain is set up.
        if (metricsHelperFactory == null) {
            throw new NullPointerException();
        }
        mMetricsHelperFactory = metricsHelperFactory;
    }

    /**
     * @return The {@link AmazonAssistantSpriteSheetFetcher} implementation, using the
     * AnonymousMetricsHelper of the factory.
     */
    @NonNull
    @Override
    public AmazonAssistantSpriteSheetFetcher provide() {
        // Each call returns a new fetcher with its own pending-target map.
        return new AmazonAssistantSpriteSheetFetcher(mMetricsHelperFactory.getAnonymousMetricsHelper());
    }
}
