/*
 * Hands out BuildDeepLinksServiceFactory instances through Domain.Provider, making a new one on
 * each provide call.
 */
package com.amazon.aa.core.service;

import com.amazon.aa.core.common.environment.Domain;

/**
 * Provider class for BuildDeepLinksServiceFactory
 */
public class BuildDeepLinksServiceFactoryProvider implements Domain.Provider<BuildDeepLinksServiceFactory> {
    @Override
    public BuildDeepLinksServiceFactory provide() {
        // Nothing is cached here, so each call returns a separate factory.
        return new BuildDeepLinksServiceFactory();
    }
}
