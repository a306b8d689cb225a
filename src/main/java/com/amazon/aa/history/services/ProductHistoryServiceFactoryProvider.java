/*
 * Domain provider with no state that returns a new ProductHistoryServiceFactory on every provide
 * call; the factory takes all its inputs per call.
 */
package com.amazon.aa.history.services;

import com.amazon.aa.core.common.environment.Domain;

/**
 * Provider for {@link ProductHistoryServiceFactory}.
 */
public class ProductHistoryServiceFactoryProvider implements Domain.Provider<ProductHistoryServiceFactory> {

    public ProductHistoryServiceFactoryProvider() {
    }

    @Override
    public ProductHistoryServiceFactory provide() {
        final ProductHistoryServiceFactory productHistoryServiceFactory = new ProductHistoryServiceFactory();
        return productHistoryServiceFactory;
    }
}
