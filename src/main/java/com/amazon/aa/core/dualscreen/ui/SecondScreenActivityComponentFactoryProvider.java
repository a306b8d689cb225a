/*
 * Supplies Domain with a SecondScreenActivityComponentFactory, building a new instance each time
 * provide is called.
 */
package com.amazon.aa.core.dualscreen.ui;

import com.amazon.aa.core.common.environment.Domain;

public class SecondScreenActivityComponentFactoryProvider implements Domain.Provider<SecondScreenActivityComponentFactory> {
    @Override
    public SecondScreenActivityComponentFactory provide() {
        return new SecondScreenActivityComponentFactory();
    }
}
