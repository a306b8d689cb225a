package com.amazon.aa.core.builder.accessibility;

import android.content.Context;

import com.amazon.aa.core.accessibility.AccessibilityServiceRegistrar;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.validate.Validator;
import com.google.common.base.Preconditions;

import javax.annotation.Nonnull;

/**
 * Provides the Dependency Injection for AccessibilityServiceRegistrar
 */
public class AccessibilityServiceRegistrarProvider implements Domain.Provider<AccessibilityServiceRegistrar> {

    @Nonnull
    private final Context mContext;

    /**
     * Constructor
     * @param context The context in the accessibility service.
     */
    public AccessibilityServiceRegistrarProvider(@Nonnull final Context context) {
        // The validator reports a missing context by name before the field is assigned.
        Validator.get().notNull("context", context);
        // The check is repeated so that the field is non-null even when the validator does not
        // throw.
        this.mContext = Preconditions.checkNotNull(context);
    }

    /**
     * Initialize and provide the accessibility service registrar.
     * @return the accessibility service registrar
     */
    @Override
    public AccessibilityServiceRegistrar provide() {
        // A new registrar is created on every call; any caching is left to the domain that uses
        // this provider.
        return new AccessibilityServiceRegistrar(mContext);
    }
}
