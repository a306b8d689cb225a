/*
 * Listens for a broadcast that reports an externally changed enabled state and records it as an
 * engagement metric. Intents with no extras, or without an "enabled" extra, are ignored.
 */
package com.amazon.aa.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisherProvider;
import com.google.common.collect.ImmutableList;

public class ExternalEnabledStateChangeReceiver extends BroadcastReceiver {

    /**
     * Records an engagement metric when an external enabled state change is received.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        final Bundle extras = intent.getExtras();
        // A missing key is skipped rather than read as false, so only explicit reports are
        // counted.
        if (extras != null && extras.containsKey("enabled")) {
            final Domain domain = Domain.sCurrent;
            final boolean enabled = intent.getExtras().getBoolean("enabled");

            // Resolves the publisher from the current domain, registering a provider built with
            // this receiver's context if none exists.
            final EngagementMetricsPublisher engagementMetricsPublisher =
                    domain.getOrRegister(
                            EngagementMetricsPublisher.class,
                            new EngagementMetricsPublisherProvider(context));
            // For enabled=true this records event "ExternalSettings.Enable.Received" with
            // dimension "ExternalSettings.Enable"; false gives the matching Disable names.
            final String dimensionSuffix = enabled ? "ExternalSettings.Enable" : "ExternalSettings.Disable";
            engagementMetricsPublisher.recordEngagementMetric(
                    "Settings",
                    enabled ? "ExternalSettings.Enable.Received" : "ExternalSettings.Disable.Received",
                    "Settings",
                    ImmutableList.of(Feature.AppSettings),
                    EventType.Click,
                    dimensionSuffix);
        }
    }
}
