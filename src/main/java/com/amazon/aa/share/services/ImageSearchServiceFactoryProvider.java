/*
 * Supplies a new, stateless ImageSearchServiceFactory on every provide call.
 */
package com.amazon.aa.share.services;

import com.amazon.aa.core.common.environment.Domain;

public class ImageSearchServiceFactoryProvider implements Domain.Provider<ImageSearchServiceFactory> {

    @Override
    public ImageSearchServiceFactory provide() {
        return new ImageSearchServiceFactory();
    }

}
