/*
 * Lets the Domain framework build RemoteImageUrlLoader instances from one stored application
 * context.
 */
package com.amazon.aa.core.view;

import android.content.Context;

import com.amazon.aa.core.common.environment.Domain;

/**
 * Provides an {@link RemoteImageUrlLoader} via the {@link Domain} framework.
 */
public class RemoteImageUrlLoaderProvider implements Domain.Provider<RemoteImageUrlLoader> {
    public Context mApplicationContext;

    public RemoteImageUrlLoaderProvider(Context applicationContext) {
        if (applicationContext == null) {
            throw new NullPointerException();
        }
        mApplicationContext = applicationContext;
    }

    @Override
    public RemoteImageUrlLoader provide() {
        // Each call builds a new loader with its own target map and main-thread handler, rather
        // than reusing one loader.
        return new RemoteImageUrlLoader(mApplicationContext);
    }
}
