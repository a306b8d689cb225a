/*
 * Supplies the Domain with a ContextualInputNormalizer, building a new instance with its
 * no-argument constructor on each provide call.
 */
package com.amazon.aa.share.contextual;

import com.amazon.aa.core.common.environment.Domain;

/**
 * Provider for ContextualInputNormalizer
 */
public class ContextualInputNormalizerProvider implements Domain.Provider<ContextualInputNormalizer> {
    @Override
    public ContextualInputNormalizer provide() {
        return new ContextualInputNormalizer();
    }
}
