/*
 * Supplies the Domain registry with PermissionsManager instances built from the stored context.
 * Each provide() call makes a new manager, and a null context is rejected when the provider is
 * constructed.
 */
package com.amazon.aa.core.settings.manager;

import android.content.Context;

import com.amazon.aa.core.common.environment.Domain;

public class PermissionsManagerProvider implements Domain.Provider<PermissionsManager> {

    public final Context mApplicationContext;

    public PermissionsManagerProvider(
            final Context applicationContext) {
        if (applicationContext == null) { throw new NullPointerException(); }
        mApplicationContext = applicationContext;
    }

    @Override
    public PermissionsManager provide() {
        return new PermissionsManager(
                mApplicationContext);
    }
}
