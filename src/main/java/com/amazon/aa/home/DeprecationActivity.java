/*
 * Shows a full-screen deprecation page, counts the page view in an anonymous metric event, and
 * wires a learn-more button to open a link once the current marketplace links arrive. onCreate
 * gets its collaborators from Domain.sCurrent, starts the asynchronous link request and races it
 * against a 5000 ms main-thread timeout through one SettableFuture. The future's listener runs on
 * the UI thread and records the metric event once, with an error counter of 0 or 1. It attaches
 * the button's click handler only on success. onResume separately sizes and places the title
 * against the rendered top image.
 */
package com.amazon.aa.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.aa.app.ActivityBase;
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
import com.google.common.util.concurrent.SettableFuture;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class DeprecationActivity extends ActivityBase {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.lodestar_deprecation_view);

    // Every collaborator below comes from this one Domain, keyed by a class or by a name string,
    // with a provider passed to each getOrRegister call.
    Domain domain = Domain.sCurrent;

    final EngagementMetricsPublisher engagementMetricsPublisher =
        domain.getOrRegister(
            EngagementMetricsPublisher.class,
            new EngagementMetricsPublisherProvider(getApplicationContext()));

    final AnonymousMetricsHelper metricsHelperFactory =
        domain
            .getOrRegister(
                MetricsHelperFactory.class.getName(), new MetricsHelperFactoryProvider())
            .getAnonymousMetricsHelper();
    // One event is created per onCreate and shared with the listener below, so PageShow and the
    // error counter end up in the same recorded event.
    final MetricEvent metricEvent = metricsHelperFactory.newAnonymousMetricEvent(getApplicationContext(), "DeprecationActivity");
    metricEvent.addCounter("PageShow", 1.0);

    final ConfigurationSource configurationSource =
        domain.getOrRegister(
            TopLevelConfigurationSourceProvider.TOP_LEVEL_CONFIGURATION_SOURCE_NAME,
            new TopLevelConfigurationSourceProvider(getApplicationContext()));
    final Runtime runtime =
        domain.getOrRegister(
            Runtime.class.getName(), new RuntimeProvider(getApplicationContext()));
    // The links provider is built from the configuration source and runtime obtained just above,
    // so those two must be fetched first.
    final StaticLinksProvider linksProvider =
        domain.getOrRegister(
            StaticLinksProvider.class,
            () -> {
              return new StaticLinksProvider(configurationSource, runtime);
            });

    // Only the first of set or setException takes effect, and later calls return false. If
    // onSuccess arrives at 1200 ms, the timeout posted below does nothing; if the timeout fires
    // first, a late onSuccess is dropped.
    final SettableFuture<StaticMarketplaceLinkData> staticMarketplaceLinkDataSettableFuture = SettableFuture.create();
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
    new Handler(Looper.getMainLooper()).postDelayed(
        () -> staticMarketplaceLinkDataSettableFuture.setException(new TimeoutException()), 5000);
    // Passing this::runOnUiThread as the executor makes the listener touch views on the UI thread
    // even when the callback completed the future on another thread.
    staticMarketplaceLinkDataSettableFuture.addListener(() -> {
    StaticMarketplaceLinkData data = null;
    try {
      // Runs on the UI thread once the callback or the 5000 ms timeout completes the future. A
      // timeout, interruption or a failure from onError all land in the catch below.
      data = staticMarketplaceLinkDataSettableFuture.get(5000, TimeUnit.MILLISECONDS);
      // The error counter is written on both paths, 0.0 here and 1.0 below, so every recorded
      // event carries the same counter name.
      metricEvent.addCounter("GetCurrentMarketplaceLinks.Error", 0.0);
      metricsHelperFactory.recordAnonymousMetricEvent(getApplicationContext(), metricEvent);
    } catch (Throwable e) {
      Log.e(HomeActivity.class,
              "[DeprecationDialogFragment] Failed to fetch configuration" + e.toString());
      metricEvent.addCounter("GetCurrentMarketplaceLinks.Error", 1.0);
      metricsHelperFactory.recordAnonymousMetricEvent(getApplicationContext(), metricEvent);
      // Returning here leaves the learn-more button with no click listener, so taps do nothing
      // after a failed or timed-out fetch.
      return;
    }

    // A separate local that is never reassigned is needed because the lambda can only capture
    // effectively final variables, and data is assigned inside the try.
    StaticMarketplaceLinkData finalData = data;
    findViewById(R.id.deprecation_learn_more_button)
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
    }, this::runOnUiThread);
  }


  @Override
  public void onResume() {
    super.onResume();
    final View topImageView = findViewById(R.id.deprecation_top_image);

    // Position and scale the title relative to the rendered top image size
    topImageView.post(()-> {
      // Because this work is posted, it runs after layout, when getWidth and getHeight hold the
      // rendered size rather than zero.
      int offsetX = topImageView.getWidth();
      int offsetY = topImageView.getHeight();

      TextView title = findViewById(R.id.deprecation_title);
      ViewGroup.MarginLayoutParams marginParams =
              (ViewGroup.MarginLayoutParams) title.getLayoutParams();
      // Margins are set absolutely, so rerunning on each resume does not accumulate. For a 1080 by
      // 720 image the left margin is 1080 / 4.5 = 240 px and the top is 720 / 3.5 = 205.7,
      // truncated to 205 px.
      marginParams.setMargins((int)(offsetX / 4.5), (int)(offsetY / 3.5), 0, 0);
      title.setLayoutParams(marginParams);
      // getDimension returns pixels, hence COMPLEX_UNIT_PX. The size scales linearly with image
      // width against a 1080 px base, so a 540 px wide image gets half the dimension value.
      title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (getResources().getDimension(R.dimen.deprecation_title_text_size) * offsetX) / 1080);
    });
  }
}
