package com.amazon.aa.core.dossier;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.amazon.client.metrics.thirdparty.MetricEvent;

/**
 * Deep link builder for the pricing FAQ page of the price history.
 */
public class PriceHistoryDeepLinkBuilder extends DeepLinkBuilderBase {
    /** The metrics event object used to track metrics. */
    public final MetricEvent mMetricsEvent;

    // Query parameter helpers

    /** Partially built deep link URI builder, used as a starting point for appending identifier query parameters. */
    public final Uri.Builder mPricingFAQUriBuilder;

    /**
     * Class constructor.
     *  @param metricsEvent The metrics event object used to track metrics.
     *
     * @throws NullPointerException if metricsEvent is null
     */
    public PriceHistoryDeepLinkBuilder(@NonNull final Context context,
                                @NonNull final MetricEvent metricsEvent,
                                @NonNull final AssociatesSubtagBuilder associatesSubtagBuilder,
                                @NonNull final PackageManager packageManager) {
        // The superclass is constructed before metricsEvent is checked, so a null metricsEvent
        // still runs the base constructor first.
        super(associatesSubtagBuilder, packageManager, context);

        if (metricsEvent == null) {
            throw new NullPointerException("metricsEvent is marked non-null but is null");
        }

        mMetricsEvent = metricsEvent;
        // Starts the browser counter at zero so the event reports it even if no link is followed.
        mMetricsEvent.addCounter("PricingFAQ.Browser", 0.0);

        // Left empty; scheme, authority and path are added by whoever builds the link.
        mPricingFAQUriBuilder = new Uri.Builder();
    }

    @Override
    public DeepLinkBuilderBase self() {
        return this;
    }

}
