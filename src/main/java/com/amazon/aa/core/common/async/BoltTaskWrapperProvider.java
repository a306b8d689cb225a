/*
 * Supplies a new BoltTaskWrapper each time provide is called, with no shared state between calls.
 */
package com.amazon.aa.core.common.async;

import com.amazon.aa.core.common.environment.Domain;

/**
 * Provides a new BoltTaskWrapper
 */
public class BoltTaskWrapperProvider implements Domain.Provider {

    @Override
    public Object provide() {
        return new BoltTaskWrapper();
    }
}
