/*
 * Gives the Domain registry a new ShareActivityComponentFactory on each provide call.
 */
package com.amazon.aa.share;

import com.amazon.aa.core.common.environment.Domain;

public class ShareActivityComponentFactoryProvider implements Domain.Provider<ShareActivityComponentFactory> {

    @Override
    public ShareActivityComponentFactory provide() {
        return new ShareActivityComponentFactory();
    }
}
