/*
 * Hands out SourceAppNormalizer instances through Domain.Provider, all built from the
 * configuration fixed at construction.
 */
package com.amazon.aa.core.platform.workflow;

import com.amazon.aa.core.common.environment.Domain;

import lombok.NonNull;

/**
 * Provider for SourceAppNormalizer
 */
public class SourceAppNormalizerProvider implements Domain.Provider<SourceAppNormalizer> {

    public final SourceAppNormalizerConfiguration mSourceAppNormalizerConfiguration;

    public SourceAppNormalizerProvider(
            @NonNull final SourceAppNormalizerConfiguration sourceAppNormalizerConfiguration) {

        // Fails fast on a null configuration rather than at a later provide() call.
        if (sourceAppNormalizerConfiguration == null) {
            throw new NullPointerException();
        }
        mSourceAppNormalizerConfiguration = sourceAppNormalizerConfiguration;

    }

    @Override
    public SourceAppNormalizer provide() {
        // Each call builds a fresh normalizer, which re-reads the name map.
        return
                new SourceAppNormalizer(
                        mSourceAppNormalizerConfiguration);
    }
}
