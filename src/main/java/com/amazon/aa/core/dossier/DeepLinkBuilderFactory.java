package com.amazon.aa.core.dossier;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

/**
 * Factory class to provide the builders used to generate deep links on specific deep link targets.
 */
public class DeepLinkBuilderFactory {
    /** The application context. */
    public final Context mContext;

    /**
     * Class constructor.
     *
     * @param context the application context
     *
     * @throws NullPointerException if context is null
     */
    public DeepLinkBuilderFactory(@NonNull final Context context) {
        // Checked explicitly because the annotation alone does not stop a null from reaching the
        // builders, which all receive this context.
        if (context == null) {
            throw new NullPointerException("mContext is marked non-null but is null");
        }
        mContext = context;
    }

    /**
     * Returns a deep link builder configured to link to a specific product page.
     *
     * <p>Any {@code null} or empty {@code asin} parameter will cause an {@link IllegalArgumentException} to be thrown.
     *
     * @see ProductDeepLinkBuilder
     */
    @NonNull
    public ProductDeepLinkBuilder getBuilderForProductMatch(final String asin,
                                                            @NonNull final MetricEvent metricsEvent,
                                                            @NonNull final AssociatesSubtagBuilder associatesSubtagBuilder,
                                                            @NonNull final PackageManager packageManager) {
        // Null checks run in a fixed order, so with several null arguments the exception names the
        // first of metricsEvent, associatesSubtagBuilder, packageManager.
        if (metricsEvent == null) {
            throw new NullPointerException("metricsEvent is marked non-null but is null");
        }
        if (associatesSubtagBuilder == null) {
            throw new NullPointerException("associatesSubtagBuilder is marked non-null but is null");
        }
        if (packageManager == null) {
            throw new NullPointerException("packageManager is marked non-null but is null");
        }
        // Runs after the null checks, so a null asin with a null collaborator reports the
        // collaborator with a NullPointerException rather than an IllegalArgumentException.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(asin));
        // Each call returns a new builder; nothing is cached, so metrics counters are registered
        // again per builder.
        return new ProductDeepLinkBuilder(mContext, asin, metricsEvent, associatesSubtagBuilder, packageManager);
    }

    /**
     * Returns a deep link builder configured to open a search intent UI for with the supplied search term.
     *
     * <p>Any {@code null} or empty {@code searchTerm} parameter will cause an {@link IllegalArgumentException} to be
     * thrown.
     *
     * @see SearchMatchDeepLinkBuilder
     */
    @NonNull
    public SearchMatchDeepLinkBuilder getBuilderForSearchMatch(final String searchTerm,
                                                               @NonNull final MetricEvent metricsEvent,
                                                               @NonNull final AssociatesSubtagBuilder associatesSubtagBuilder,
                                                               @NonNull final PackageManager packageManager) {
        if (metricsEvent == null) {
            throw new NullPointerException("metricsEvent is marked non-null but is null");
        }
        if (associatesSubtagBuilder == null) {
            throw new NullPointerException("associatesSubtagBuilder is marked non-null but is null");
        }
        if (packageManager == null) {
            throw new NullPointerException("packageManager is marked non-null but is null");
        }
        // A null or empty search term is rejected here, which is why the builder's own null check
        // on the term never fires when it is created through this factory.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(searchTerm));
        return new SearchMatchDeepLinkBuilder(mContext, searchTerm, metricsEvent, associatesSubtagBuilder, packageManager);
    }

    /**
     * Returns a deep link builder configured for the price history.
     *
     * @see PriceHistoryDeepLinkBuilder
     */
    @NonNull
    public PriceHistoryDeepLinkBuilder getBuilderForPriceHistory(@NonNull final MetricEvent metricsEvent,
                                                                 @NonNull final AssociatesSubtagBuilder associatesSubtagBuilder,
                                                                 @NonNull final PackageManager packageManager) {
        // Price history takes no identifier, so these three checks are its only validation before
        // the builder is created.
        if (metricsEvent == null) {
            throw new NullPointerException("metricsEvent is marked non-null but is null");
        }
        if (associatesSubtagBuilder == null) {
            throw new NullPointerException("associatesSubtagBuilder is marked non-null but is null");
        }
        if (packageManager == null) {
            throw new NullPointerException("packageManager is marked non-null but is null");
        }
        return new PriceHistoryDeepLinkBuilder(mContext, metricsEvent, associatesSubtagBuilder, packageManager);
    }

}
