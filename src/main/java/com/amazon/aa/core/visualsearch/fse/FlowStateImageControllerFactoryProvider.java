/*
 * Supplies the domain with a FlowStateImageControllerFactory; each provide call builds a new
 * factory, which holds no state and only creates controllers on demand.
 */
package com.amazon.aa.core.visualsearch.fse;

import android.support.annotation.NonNull;

import com.amazon.aa.core.common.environment.Domain;

/**
 * Provides an instance of {@link FlowStateImageControllerFactory}.
 *
 */
public class FlowStateImageControllerFactoryProvider implements Domain.Provider<FlowStateImageControllerFactory> {

    @NonNull
    @Override
    public FlowStateImageControllerFactory provide() {
        return new FlowStateImageControllerFactory();
    }
}
