package com.amazon.aa.core.builder.auth;

import android.content.Context;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.validate.Validator;
import com.amazon.identity.auth.device.api.TokenManagement;

import javax.annotation.Nonnull;

/**
 * Responsible for supplying instances of TokenManagement entities .
 */
public class TokenManagementProvider implements Domain.Provider<TokenManagement> {
    private final Context mContext;

    /**
     * Instantiates the TokenManagement provider
     * @param context The Android application context
     */
    public TokenManagementProvider(@Nonnull final Context context) {
        // Null is rejected up front so provide() never builds a TokenManagement without a context.
        Validator.get().notNull("context", context);
        this.mContext = context;
    }

    /**
     * Provides a TokenManagement entity.
     * @return The TokenManagement entity.
     */
    @Override
    public TokenManagement provide() {
        // Each call returns a fresh instance bound to the stored context.
        return new TokenManagement(mContext);
    }
}
