package com.amazon.aa.core.service.taskjobservice;

import android.content.Context;

import com.amazon.aa.core.common.environment.Domain;

/**
 * Class that provides an instance of InternalServiceStarter
 */
public class InternalServiceStarterProvider implements Domain.Provider {
    public final Context mContext;

    /**
     * Instantiates a InternalServiceStarterProvider
     *
     * @param context application context, must not be null
     */
    public InternalServiceStarterProvider(final Context context) {
        // The context is checked now so a null one fails at registration, not when provide is
        // called later.
        if (context == null) {
            throw new NullPointerException();
        }
        this.mContext = context;
    }

    @Override
    public Object provide() {
        // Each call builds a new starter from the same stored context.
        return new InternalServiceStarter(mContext);
    }
}
