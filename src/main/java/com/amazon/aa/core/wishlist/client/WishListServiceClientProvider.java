/*
 * Supplies a WishListServiceClient as a Domain.Provider. The constructor rejects a null in any of
 * its four dependencies with a NullPointerException and keeps them in final fields. provide()
 * builds a client from those fields plus a newly created connection factory.
 */
package com.amazon.aa.core.wishlist.client;

import android.content.Context;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.interfaces.Runtime;
import com.amazon.aa.core.concepts.wishlist.WishListServiceConfiguration;
import com.amazon.aa.core.metrics.MetricsHelperFactory;

/**
 * Provider of wish list service client.
 */
public class WishListServiceClientProvider implements Domain.Provider<WishListServiceClient> {
    public final Context context;
    public final MetricsHelperFactory metricsHelperFactory;
    public final Runtime runtime;
    public final WishListServiceConfiguration wishListServiceConfiguration;

    /**
     * Constructor for WishListServiceClientProvider.
     *
     * @param context {@link Context}
     * @param metricsHelperFactory the {@link MetricsHelperFactory}
     * @param runtime {@link Runtime}
     * @param wishListServiceConfiguration {@link WishListServiceConfiguration}
     */
    public WishListServiceClientProvider(final Context context,
                                         final MetricsHelperFactory metricsHelperFactory,
                                         final Runtime runtime,
                                         final WishListServiceConfiguration wishListServiceConfiguration) {
        // The checks run in parameter order, so when several arguments are null the message names
        // only the first one, here context.
        if (context == null) {
            throw new NullPointerException("context is marked non-null but is null");
        }
        if (metricsHelperFactory == null) {
            throw new NullPointerException("metricsHelperFactory is marked non-null but is null");
        }
        if (runtime == null) {
            throw new NullPointerException("runtime is marked non-null but is null");
        }
        if (wishListServiceConfiguration == null) {
            throw new NullPointerException("wishListServiceConfiguration is marked non-null but is null");
        }
        // Fields are assigned only after every check has passed, so a provider never exists with a
        // null dependency.
        this.context = context;
        this.metricsHelperFactory = metricsHelperFactory;
        this.runtime = runtime;
        this.wishListServiceConfiguration = wishListServiceConfiguration;
    }

    @Override
    public WishListServiceClient provide() {
        // provide() itself caches nothing: each call constructs a new WishListServiceClient with
        // its own new WishListServiceConnectionFactory, and all calls share the stored context,
        // runtime, metrics factory and configuration.
        return new WishListServiceClient(context, runtime, new WishListServiceClient.WishListServiceConnectionFactory(), metricsHelperFactory, wishListServiceConfiguration);
    }
}
