package com.amazon.aa.core.weblab;

import android.content.Context;
import android.os.Handler;

import com.amazon.aa.core.common.callback.SuccessCallback;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.concepts.preferredmarketplace.PreferredMarketplace;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.core.metrics.callback.InstrumentingCallbackBase;
import com.amazon.aa.core.runtime.RuntimeImpl;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.base.Optional;

import lombok.NonNull;

/** Class for easy use for Weblab clients. */
public class WeblabHelper {
  /** Context used to generate {@link MetricEvent}. */
  public final Context context;

  /** Factory for fetching Weblabs */
  public final WeblabClientFactory weblabClientFactory;

  /**
   * Must be a RuntimeImpl in practice; isWebLabT1 casts to it.
   */
  public final com.amazon.aa.core.concepts.interfaces.Runtime runtime;

  /** Helper to record anonymous metric event. */
  public final AnonymousMetricsHelper anonymousMetricsHelper;

  /**
   * Constructs a new {@code WeblabHelper} instance with a specific context, weblab client factory,
   * runtime and metrics helper.
   *
   * @param context Context used to generate {@link MetricEvent}.
   * @param weblabClientFactory Factory for fetching Weblabs.
   * @param runtime Generates PlatformInfo capability.
   * @param anonymousMetricsHelper Helper to record anonymous metric event.
   */
  public WeblabHelper(
      @NonNull Context context,
      @NonNull WeblabClientFactory weblabClientFactory,
      @NonNull com.amazon.aa.core.concepts.interfaces.Runtime runtime,
      @NonNull AnonymousMetricsHelper anonymousMetricsHelper) {
    this.context = context;
    this.weblabClientFactory = weblabClientFactory;
    this.runtime = runtime;
    this.anonymousMetricsHelper = anonymousMetricsHelper;
  }

  /**
   * Determines if the current device participates in Weblab t1 of the specified {@link WeblabValue}.
   *
   * @param weblabValue Weblab ID to look up.
   * @param metricSource Source of the metric.
   * @param callback Delegate callback to handle the result of the weblab access.
   */
  public void isWebLabT1(
      final WeblabValue weblabValue,
      final String metricSource,
      final SuccessCallback<Boolean> callback) {

    final MetricEvent metricEvent =
        anonymousMetricsHelper.newAnonymousMetricEvent(context, metricSource);

    // The Handler is bound to the calling thread's looper, so this method must be called from a
    // thread that has one.
    InstrumentingCallbackBase<PlatformInfo, Throwable> platformInfoCallback = new InstrumentingCallbackBase<PlatformInfo, Throwable>(new Handler(), metricEvent, "GetPlatformInfo") {
      @Override
      public void handleInstrumentedError(Throwable throwable) {
        anonymousMetricsHelper.recordAnonymousMetricEvent(context, metricEvent);
        // The event is still recorded on failure so the failed lookup shows up in metrics.
        callback.onSuccess(false);
      }

      @Override
      public void handleInstrumentedSuccess(PlatformInfo result) {
        final PreferredMarketplace marketplace =
                PreferredMarketplace.fromMarketplace(result.marketplaceLocale);
        final Optional<Weblab> weblab = weblabClientFactory
                .computeIfAbsent(marketplace)
                .getWeblab(weblabValue);

        final boolean webLabIsT1;
        if (!weblab.isPresent()) {
          // Both an overall and a per-weblab error counter are set; success writes 0 to the same
          // names so the rate can be computed.
          metricEvent.addCounter("GetWeblab.Error", 1);
          metricEvent.addCounter(new StringBuilder().append("GetWeblab.").append(weblabValue.name).append(".Error").toString(), 1);
          anonymousMetricsHelper.recordAnonymousMetricEvent(context, metricEvent);
          callback.onSuccess(false);
        } else {
          // Only the exact treatment "T1" gives true; any other treatment, the default included,
          // gives false.
          webLabIsT1 = weblab.get().getTreatmentAndRecordTrigger().equals("T1");
          metricEvent.addCounter("GetWeblab.Error", 0);
          metricEvent.addCounter(new StringBuilder().append("GetWeblab.").append(weblabValue.name).append(".Error").toString(), 0);
          anonymousMetricsHelper.recordAnonymousMetricEvent(context, metricEvent);
          callback.onSuccess(webLabIsT1);
      }
      }
    };

    // Note: The recording of metrics for this is done in the callback
    ((RuntimeImpl) runtime).getPlatformInfo(platformInfoCallback);
  }
}
