package com.amazon.aa.core.builder.auth;

import android.content.Context;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.validate.Validator;
import com.amazon.identity.auth.device.api.MAPAccountManager;

import javax.annotation.Nonnull;

/**
 * Responsible for supplying instances of MAPAccountManager.
 */
public class MAPAccountManagerProvider implements Domain.Provider<MAPAccountManager> {
    private final Context mContext;

    /**
     * Instantiates the MAPAccountManager provider
     * @param context The Android application context
     */
    public MAPAccountManagerProvider(@Nonnull final Context context) {
        // Null is rejected up front so provide() never builds a manager without a context.
        Validator.get().notNull("context", context);
        this.mContext = context;
    }

    /**
     * Provides the MAP account manager.
     * @return The MAP account manager
     */
    @Override
    public MAPAccountManager provide() {
        // Each call returns a fresh manager bound to the stored context.
        return new MAPAccountManager(mContext);
    }
}
