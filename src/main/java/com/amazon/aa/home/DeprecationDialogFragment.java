/*
 * Builds a transparent-background deprecation popup whose close button works at once and whose
 * learn-more button is wired only after the current marketplace links load. onCreateDialog fetches
 * its collaborators from Domain.sCurrent and starts the link request before building the dialog.
 * It then completes one SettableFuture from either the request callback or a 5000 ms main-thread
 * timeout. Futures.addCallback runs on the main looper, records the anonymous metric event once
 * with an error counter of 0 or 1, and on success attaches the learn-more handler. The dialog is
 * returned right away without waiting for that outcome.
 */
package com.amazon.aa.home;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amazon.aa.core.builder.configuration.TopLevelConfigurationSourceProvider;
import com.amazon.aa.core.builder.device.RuntimeProvider;
import com.amazon.aa.core.builder.metrics.MetricsHelperFactoryProvider;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.interfaces.Runtime;
import com.amazon.aa.core.concepts.links.StaticLinkConfiguration;
import com.amazon.aa.core.concepts.links.StaticLinksProvider;
import com.amazon.aa.core.concepts.links.StaticMarketplaceLinkData;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisherProvider;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.settings.provider.R;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.SettableFuture;

import java.util.concurrent.TimeoutException;

public class DeprecationDialogFragment extends DialogFragment {

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    super.onCreateDialog(savedInstanceState);
    final Domain domain = Domain.sCurrent;
    // getActivity() is dereferenced directly, so this must run while the fragment is attached.
    // Metrics and configuration get the application context, while the engagement provider gets
    // the activity.
    final Context context = getActivity().getApplicationContext();

    final EngagementMetricsPublisher engagementMetricsPublisher =
        domain.getOrRegister(
            EngagementMetricsPublisher.class,
            new EngagementMetricsPublisherProvider(getActivity()));

    final AnonymousMetricsHelper metricsHelperFactory =
        domain
            .getOrRegister(
                MetricsHelperFactory.class.getName(), new MetricsHelperFactoryProvider())
            .getAnonymousMetricsHelper();
    // This single event collects PageShow now and the error counter later, and it is recorded once
    // from whichever callback branch runs.
    final MetricEvent metricEvent = metricsHelperFactory.newAnonymousMetricEvent(context, "DeprecationDialogFragment");
    metricEvent.addCounter("PageShow", 1.0);

    final ConfigurationSource configurationSource =
        domain.getOrRegister(
            TopLevelConfigurationSourceProvider.TOP_LEVEL_CONFIGURATION_SOURCE_NAME,
            new TopLevelConfigurationSourceProvider(context));
    final Runtime runtime =
        domain.getOrRegister(
            Runtime.class.getName(), new RuntimeProvider(context));
    final StaticLinksProvider linksProvider =
        domain.getOrRegister(
            StaticLinksProvider.class,
            () -> {
              return new StaticLinksProvider(configurationSource, runtime);
            });

    // Only the first completion counts. Once the callback sets a value, the later timeout's
    // setException returns false and has no effect, and the reverse holds too.
    final SettableFuture<StaticMarketplaceLinkData> staticMarketplaceLinkDataSettableFuture = SettableFuture.create();
    // The request starts before the dialog is built, so the fetch overlaps with view inflation.
    linksProvider.getCurrentMarketplaceLinks(new ResponseCallback<StaticMarketplaceLinkData, Throwable>() {
      @Override
      public void onError(final Throwable e) {
        staticMarketplaceLinkDataSettableFuture.setException(e);
      }

      @Override
      public void onSuccess(final StaticMarketplaceLinkData data) {
        staticMarketplaceLinkDataSettableFuture.set(data);
      }
    });

    Dialog dialog = new Dialog(getActivity());

    dialog.setContentView(R.layout.lodestar_deprecation_popup_view);
    // The window's default background is replaced with a transparent one, so only what the layout
    // itself draws is visible.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    // The close listener is attached independently of the link fetch so the dialog can still be
    // dismissed when the link fetch fails.
    dialog.getWindow().findViewById(R.id.deprecation_close_button)
        .setOnClickListener(
            view -> {
              engagementMetricsPublisher.recordEngagementMetric(
                  ImmutableList.of(Feature.Home), EventType.Click, "DeprecationCloseButton");
              // Nothing here cancels the pending link request or the timeout, so the metric event
              // is still recorded after an early close.
              dismiss();
            });

    // Waits up to 5000 ms without blocking the calling thread. A timeout or an error from the
    // callback both go to onFailure.
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    mainHandler.postDelayed(
        () -> staticMarketplaceLinkDataSettableFuture.setException(
            new TimeoutException("Timed out after 5000 ms")),
        5000);
    // Using mainHandler::post as the executor delivers both callback methods on the main thread,
    // so the view lookup below happens there.
    Futures.addCallback(staticMarketplaceLinkDataSettableFuture,
        new FutureCallback<StaticMarketplaceLinkData>() {
          @Override
          public void onSuccess(final StaticMarketplaceLinkData data) {
            // Success writes 0.0 and onFailure writes 1.0, so every recorded event carries the
            // same counter name.
            metricEvent.addCounter("GetCurrentMarketplaceLinks.Error", 0.0);
            metricsHelperFactory.recordAnonymousMetricEvent(context, metricEvent);

            // The learn-more click records an engagement metric, then starts whatever activity
            // handles ACTION_VIEW for the DEPRECATION link in the loaded data. Before this runs,
            // or after a failure, the button has no listener.
            StaticMarketplaceLinkData finalData = data;
            dialog.getWindow().findViewById(R.id.deprecation_learn_more_button)
                    .setOnClickListener(
                            view -> {
                              engagementMetricsPublisher.recordEngagementMetric(
                                      ImmutableList.of(Feature.Home), EventType.Click, "DeprecationLearnMoreButton");
                              Intent browserIntent =
                                      new Intent(
                                              Intent.ACTION_VIEW,
                                              Uri.parse(
                                                      finalData.getLink(StaticLinkConfiguration.LinkType.DEPRECATION)));
                              startActivity(browserIntent);
                            });
          }

          @Override
          public void onFailure(final Throwable e) {
            Log.e(HomeActivity.class,
                    "[DeprecationDialogFragment] Failed to fetch configuration" + e.toString());
            // No button is wired on failure, which leaves learn-more inert while the close button
            // keeps working.
            metricEvent.addCounter("GetCurrentMarketplaceLinks.Error", 1.0);
            metricsHelperFactory.recordAnonymousMetricEvent(context, metricEvent);
          }
        },
        mainHandler::post);

    return dialog;
  }
}
