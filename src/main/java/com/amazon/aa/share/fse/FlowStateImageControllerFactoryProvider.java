/*
 * Supplies the Domain with a FlowStateImageControllerFactory, building a new field-less factory on
 * each provide call.
 */
package com.amazon.aa.share.fse;

import com.amazon.aa.core.common.environment.Domain;

/**
 * A Provider for a {@link FlowStateImageControllerFactory}
 */
public class FlowStateImageControllerFactoryProvider
        implements Domain.Provider<FlowStateImageControllerFactory> {
    @Override
    public FlowStateImageControllerFactory provide() {
        return new FlowStateImageControllerFactory();
    }
}
