/*
 * Lets the Domain registry build the InternalProviderFactory that onCreate requests, returning a
 * new one on each provide call.
 */
package com.amazon.aa.contenthandler.provider;

import com.amazon.aa.core.common.environment.Domain;

public class InternalProviderFactoryProvider implements Domain.Provider<InternalProviderFactory> {
    @Override
    public InternalProviderFactory provide() {
        return new InternalProviderFactory();
    }
}
