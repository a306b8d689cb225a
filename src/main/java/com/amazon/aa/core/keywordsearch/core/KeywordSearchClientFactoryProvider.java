package com.amazon.aa.core.keywordsearch.core;

import android.content.Context;
import android.support.annotation.NonNull;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.share.ShareConfiguration;

/**
 * Provider for creating {@link KeywordSearchClientFactory} objects.
 */
public class KeywordSearchClientFactoryProvider implements Domain.Provider<KeywordSearchClientFactory> {
    public final Context mContext;
    public final ShareConfiguration mShareConfiguration;

    /**
     * Constructor.
     *
     * @param context The context for the client.
     * @param shareConfiguration The share configuration to use for the client.
     */
    public KeywordSearchClientFactoryProvider(@NonNull final Context context,
                                              @NonNull final ShareConfiguration shareConfiguration) {
        // Null arguments fail at construction, so provide() can rely on both fields being set.
        if (context == null) {
            throw new NullPointerException();
        }
        // The application context is stored, so every factory built later shares the process-wide
        // context.
        mContext = context.getApplicationContext();

        if (shareConfiguration == null) {
            throw new NullPointerException();
        }
        mShareConfiguration = shareConfiguration;
    }

    /**
     * Each call builds a new factory; nothing is cached here, so repeated calls return distinct
     * objects.
     */
    @Override
    @NonNull
    public KeywordSearchClientFactory provide() {
        return new KeywordSearchClientFactory(mContext, mShareConfiguration);
    }
}
