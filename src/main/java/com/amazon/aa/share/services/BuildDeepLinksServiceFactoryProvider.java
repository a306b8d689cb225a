package com.amazon.aa.share.services;

import com.amazon.aa.core.common.environment.Domain;

/**
 * The domain Provider for a factory used to construct {@link BuildDeepLinksService}.
 */
public class BuildDeepLinksServiceFactoryProvider implements Domain.Provider<BuildDeepLinksServiceFactory> {

    @Override
    public BuildDeepLinksServiceFactory provide() {
        // Each call returns a new factory, and the factory holds no state.
        return new BuildDeepLinksServiceFactory();
    }
}
