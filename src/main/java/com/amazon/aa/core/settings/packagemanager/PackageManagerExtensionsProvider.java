package com.amazon.aa.core.settings.packagemanager;

import android.content.Context;

import com.amazon.aa.core.common.environment.Domain;

/**
 * Hands out a new PackageManagerExtensions on every call, each bound to the same context.
 */
public class PackageManagerExtensionsProvider implements Domain.Provider<PackageManagerExtensions> {

    public final Context mContext;

    public PackageManagerExtensionsProvider(final Context context) {
        if (context == null) { throw new NullPointerException(); }
        mContext = context;
    }

    @Override
    public PackageManagerExtensions provide() {
        return new PackageManagerExtensions(mContext);
    }
}
