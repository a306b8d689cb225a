package com.amazon.aa.core.builder.metrics;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.metrics.MetricsHelperFactory;

/**
 * Holds no state; every call returns a new MetricsHelperFactory.
 */
public class MetricsHelperFactoryProvider implements Domain.Provider<MetricsHelperFactory> {

    @Override
    public MetricsHelperFactory provide() {
        return new MetricsHelperFactory();
    }

}
