/*
 * Builds a ProductInfoTransformer for the current domain. It looks up the domain's
 * MetricsHelperFactory, takes its anonymous metrics helper, and passes it to the transformer's
 * constructor. Each call to provide returns a new instance.
 */
package com.amazon.aa.core.comparison.converter;

import support.environment.domain.lookup.DomainLookup;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.core.metrics.MetricsHelperFactory;

/**
 * {@link Domain.Provider} class for {@link ProductInfoTransformer}
 */
public class ProductInfoTransformerProvider implements Domain.Provider<ProductInfoTransformer> {

    @Override
    public ProductInfoTransformer provide() {
        // The lookup uses Domain.sCurrent as it is at call time. If the factory returns a null
        // helper, the transformer constructor throws.
        final AnonymousMetricsHelper anonymousMetricsHelper =
                DomainLookup.lookup(Domain.sCurrent, MetricsHelperFactory.class)
                        .getAnonymousMetricsHelper();
        return new ProductInfoTransformer(anonymousMetricsHelper);
    }

}
