/*
 * Gives the Domain a new, stateless VisualSearchActivityComponentFactory each time provide is
 * called.
 */
package com.amazon.aa.core.visualsearch;

import com.amazon.aa.core.common.environment.Domain;

public class VisualSearchActivityComponentFactoryProvider implements Domain.Provider<VisualSearchActivityComponentFactory> {
    @Override
    public VisualSearchActivityComponentFactory provide() {
        return new VisualSearchActivityComponentFactory();
    }
}
