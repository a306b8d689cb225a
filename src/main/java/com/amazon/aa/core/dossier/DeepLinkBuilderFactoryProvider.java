package com.amazon.aa.core.dossier;

import android.content.Context;
import android.support.annotation.NonNull;

import com.amazon.aa.core.common.environment.Domain;

/** Provider for the {@link DeepLinkBuilderFactory} class. */
public class DeepLinkBuilderFactoryProvider implements Domain.Provider<DeepLinkBuilderFactory> {
    /** The application context. */
    public Context mApplicationContext;

    /**
     * Class constructor.
     *
     * @param applicationContext the application context
     *
     * @throws NullPointerException if context is null
     */
    public DeepLinkBuilderFactoryProvider(@NonNull final Context applicationContext) {
        // Rejects null at construction so provide() never creates a factory that would throw
        // later.
        if (applicationContext == null) {
            throw new NullPointerException();
        }
        mApplicationContext = applicationContext;
    }

    @Override
    public DeepLinkBuilderFactory provide() {
        return new DeepLinkBuilderFactory(mApplicationContext);
    }
}
