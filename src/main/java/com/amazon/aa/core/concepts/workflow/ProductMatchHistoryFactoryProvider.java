package com.amazon.aa.core.concepts.workflow;

import android.content.Context;

import com.amazon.aa.core.common.environment.Domain;

/**
 * Provides classes with an instance of the {@link ProductMatchHistoryFactory}.
 */
public class ProductMatchHistoryFactoryProvider implements Domain.Provider<ProductMatchHistoryFactory> {
    public final Context mContext;

    /**
     * Initializes a new instance of this class.
     *
     * @param context The application context.
     */
    public ProductMatchHistoryFactoryProvider(final Context context) {
        if (context == null) {
            throw new NullPointerException();
        }

        mContext = context;
    }

    @Override
    public ProductMatchHistoryFactory provide() {
        // Each call builds a new factory with an empty map, so histories are shared only by
        // callers that reuse the same factory.
        return new ProductMatchHistoryFactory(mContext);
    }
}
