/*
 * Supplies a PackageInfoValidator built around a TrustedSignaturesMatcher taken from the current
 * Domain. The matcher lookup passes a provider built from the stored application context, to be
 * used if no matcher is registered yet.
 */
package com.amazon.aa.core.builder.security;

import android.content.Context;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.security.PackageInfoValidator;
import com.amazon.aa.core.common.security.TrustedSignaturesMatcher;
import com.amazon.aa.core.common.validate.Validator;

import javax.annotation.Nonnull;

/**
 * Responsible for providing a package info validator.
 */
public class PackageInfoValidatorProvider implements Domain.Provider<PackageInfoValidator> {
    private final Context mContext;

    /**
     * Constructor
     * @param context The application context.
     */
    public PackageInfoValidatorProvider(@Nonnull final Context context) {
        Validator.get().notNull("context", context);
        // The Validator check runs first, so a null context is reported there before
        // getApplicationContext could be called on it.
        mContext = context.getApplicationContext();
    }

    @Override
    public PackageInfoValidator provide() {
        final TrustedSignaturesMatcher trustedSignaturesMatcher = Domain
                .getCurrent()
                .getOrRegister(TrustedSignaturesMatcher.class,
                               new TrustedSignaturesMatcherProvider(mContext));
        return new PackageInfoValidator(trustedSignaturesMatcher);
    }
}
