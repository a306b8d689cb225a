/*
 * Handles clicks on any view whose tag is a ClickTarget. It records the target's engagement
 * metrics, sends its pending intent, and then hands its interaction result to the delegate, always
 * in that order. Each step runs only when the matching Optional is present. The listener keeps no
 * per-click state beyond its two validated collaborators, so one instance can serve several views.
 */
package com.amazon.aa.core.match.ui.listeners;

import android.app.PendingIntent;
import android.content.Context;
import android.view.View;

import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.common.validate.Validator;
import com.amazon.aa.core.match.metrics.EngagementMetricsInfo;
import com.amazon.aa.core.metrics.ClickStreamMetricsHelper;
import com.amazon.aa.core.metrics.EngagementFrequencyMetricsUtil;

/**
 * Dispatches click on the match view using a pending intent (if specified), records the click
 * metric, and dispatches to a delegate.
 */
public class OverlayMatchViewClickListener implements View.OnClickListener {

  private final ClickStreamMetricsHelper mClickStreamMetricsHelper;
  private final Delegate mDelegate;

  public OverlayMatchViewClickListener(
      final ClickStreamMetricsHelper clickStreamMetricsHelper,
      final Delegate delegate) {
    Validator.get()
        .notNull("clickStreamMetricsHelper", clickStreamMetricsHelper)
        .notNull("delegate", delegate);
    mClickStreamMetricsHelper = clickStreamMetricsHelper;
    mDelegate = delegate;
  }

  @Override
  public void onClick(final View v) {
    final Object tag = v.getTag();
    // A missing or non-ClickTarget tag makes the click a no-op: no metric is recorded, no intent
    // is sent and the delegate is not called.
    if (!(tag instanceof ClickTarget)) {
      return;
    }
    final ClickTarget clickTarget = (ClickTarget)tag;
    // Metrics are recorded before the intent is sent, so a canceled intent still leaves the click
    // counted. The metrics calls receive the application context rather than the view's context.
    recordMetricEvent(v.getContext().getApplicationContext(), clickTarget);
    sendPendingIntent(clickTarget);
    dispatchToDelegate(clickTarget);
  }

  private void recordMetricEvent(final Context context, final ClickTarget clickTarget) {
    if (clickTarget.engagementMetricsInfo.isPresent()) {
      final EngagementMetricsInfo engagementMetricsInfo = clickTarget.engagementMetricsInfo.get();
      engagementMetricsInfo.record(context, mClickStreamMetricsHelper);
      // Active-user frequency logging runs only for targets that carry metrics info, so targets
      // without it do not count towards engagement.
      EngagementFrequencyMetricsUtil.getInstance().logActiveUserMetrics(context);
    }
  }

  private void sendPendingIntent(final ClickTarget clickTarget) {
    if (!clickTarget.pendingIntent.isPresent()) {
      return;
    }
    // A CanceledException is logged and swallowed, so dispatchToDelegate still runs after a failed
    // send.
    try {
      clickTarget.pendingIntent.get().send();
    } catch (final PendingIntent.CanceledException ce) {
      Log.e(
          OverlayMatchViewClickListener.class,
          "[sendPendingIntent]",
          String.format(
              "The pending intent for clicking on the target, %s, was canceled", clickTarget.name),
          ce);
    }
  }

  private void dispatchToDelegate(final ClickTarget clickTarget) {
    if (!clickTarget.interactionResult.isPresent()) {
      return;
    }
    // get is safe here because the absent case returned just above.
    mDelegate.processResultFromClick(clickTarget.interactionResult.get());
  }

  /** Delegate for click events. */
  public interface Delegate {

    /**
     * Process the interaction result of a click on the match view.
     *
     * @param result Result from clicking.
     */
    void processResultFromClick(final InteractionResult result);
  }
}
