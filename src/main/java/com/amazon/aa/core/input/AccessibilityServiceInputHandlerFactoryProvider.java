package com.amazon.aa.core.input;

import android.content.Context;

import com.amazon.aa.core.common.environment.Domain;
import com.google.common.base.Preconditions;

/**
 * Provides the {@link AccessibilityServiceInputHandlerFactory} of the application context.
 */
public class AccessibilityServiceInputHandlerFactoryProvider
        implements Domain.Provider<AccessibilityServiceInputHandlerFactory> {
    public final Context mApplicationContext;

    public AccessibilityServiceInputHandlerFactoryProvider(final Context applicationContext) {
        mApplicationContext = Preconditions.checkNotNull(applicationContext);
    }

    @Override
    public AccessibilityServiceInputHandlerFactory provide() {
        return new AccessibilityServiceInputHandlerFactory(mApplicationContext);
    }
}
