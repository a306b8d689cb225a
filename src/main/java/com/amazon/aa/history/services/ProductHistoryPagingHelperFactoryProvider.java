/*
 * Domain provider with no state that makes a new ProductHistoryPagingHelperFactory on each provide
 * call; it needs no arguments because the factory takes all its inputs per call.
 */
package com.amazon.aa.history.services;

import com.amazon.aa.core.common.environment.Domain;

/**
 * Provider for {@link ProductHistoryPagingHelperFactory}.
 */
public class ProductHistoryPagingHelperFactoryProvider implements Domain.Provider<ProductHistoryPagingHelperFactory> {

    public ProductHistoryPagingHelperFactoryProvider() {
    }

    @Override
    public ProductHistoryPagingHelperFactory provide() {
        final ProductHistoryPagingHelperFactory productHistoryPagingHelperFactory = new ProductHistoryPagingHelperFactory();
        return productHistoryPagingHelperFactory;
    }
}
