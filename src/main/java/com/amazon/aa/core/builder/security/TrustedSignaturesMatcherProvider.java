package com.amazon.aa.core.builder.security;

import android.content.Context;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.security.TrustedSignaturesMatcher;

/**
 * Provider for TrustedSignaturesMatcher object.
 */
public class TrustedSignaturesMatcherProvider implements Domain.Provider<TrustedSignaturesMatcher> {

    public final Context mContext;

    /**
     * Ctor for the provider.
     *
     * @param context Context whose application context is passed to the TrustedSignaturesMatcher,
     *                must not be null
     */
    public TrustedSignaturesMatcherProvider(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException(String.format("%s must not be null", "context"));
        }
        mContext = context.getApplicationContext();
    }

    /**
     * Creates a new trusted signatures matcher.
     *
     * @return TrustedSignaturesMatcher
     */
    @Override
    public TrustedSignaturesMatcher provide() {
        return new TrustedSignaturesMatcher(mContext);
    }
}
