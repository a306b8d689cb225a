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


    /**
     * The outlined Domain look-ups' one body: the instance registered under the type's name, or a new
     * MetricsHelperFactory registered there.
     */
    public static <T> T lookup(final Domain domain, final Class<T> type) {
        return type.cast(domain.getOrRegister(type.getName(), new MetricsHelperFactoryProvider()));
    }
}
