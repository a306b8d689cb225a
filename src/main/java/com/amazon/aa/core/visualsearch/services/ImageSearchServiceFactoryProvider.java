/*
 * Supplies the domain with a new ImageSearchServiceFactory on each provide call; the factory takes
 * no constructor arguments and holds no state.
 */
package com.amazon.aa.core.visualsearch.services;

import com.amazon.aa.core.common.environment.Domain;

/**
 * Provides the {@link ImageSearchServiceFactory}.
 */
public class ImageSearchServiceFactoryProvider implements Domain.Provider<ImageSearchServiceFactory> {
    @Override
    public ImageSearchServiceFactory provide() {
        return new ImageSearchServiceFactory();
    }
}
