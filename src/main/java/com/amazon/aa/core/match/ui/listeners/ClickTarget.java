/*
 * Describes one clickable region as an immutable bundle of a required name plus optional pending
 * intent, engagement metrics and interaction result. The object is stored as a view's tag, and the
 * click listener and metrics cleanup read it back from there. Instances are created only through
 * the nested Builder, which turns any field left unset or set to null into an absent Optional. The
 * constructor therefore never receives a null Optional.
 */
package com.amazon.aa.core.match.ui.listeners;

import android.app.PendingIntent;
import android.view.View;

import com.amazon.aa.core.common.validate.Validator;
import com.amazon.aa.core.comparison.model.XCompResult;
import com.amazon.aa.core.match.metrics.EngagementMetricsInfo;
import com.google.common.base.Optional;

import java.util.Set;

/**
 * Represents a clickable region for a {@link MatchView}, if a PendingIntent is specified then
 * that PendingIntent will be used by the {@link OverlayMatchViewClickListener} to dispatch onto
 * the operating system.
 */
public final class ClickTarget {

  /**
   * Never null or empty: it is checked once in the Builder constructor and again in the private
   * constructor.
   */
  public final String name;
  /**
   * None of these Optionals is ever null. When one is absent, the click listener skips the
   * matching step: sending the intent, recording metrics or notifying the delegate.
   */
  public final Optional<PendingIntent> pendingIntent;
  public final Optional<EngagementMetricsInfo> engagementMetricsInfo;
  public final Optional<InteractionResult> interactionResult;

  /**
   * Removes the metrics timers of the click target stored in the view's tag, if there is one.
   */
  public static void removeMetricsTimersFromViewTag(View view) {
    final Object tag = view.getTag();
    // instanceof is false for a null tag, so views with no tag or a tag of another type are left
    // alone.
    if (!(tag instanceof ClickTarget)) {
      return;
    }
    // orNull turns an absent Optional into null, so one null check covers both "no metrics info"
    // and a null value.
    final EngagementMetricsInfo metricsInfo = ((ClickTarget) tag).engagementMetricsInfo.orNull();
    if (metricsInfo != null) {
      metricsInfo.removeTimers();
    }
  }

  /**
   * Private, so only Builder.build calls it. Because build wraps each field with
   * Optional.fromNullable, the notNull checks here guard against direct misuse rather than builder
   * output.
   */
  private ClickTarget(
      final String name,
      final Optional<PendingIntent> pendingIntent,
      final Optional<EngagementMetricsInfo> engagementMetricsInfo,
      final Optional<InteractionResult> interactionResult) {
    Validator.get()
        .notNullOrEmpty("name", name)
        .notNull("pendingIntent", pendingIntent)
        .notNull("engagementMetricsInfo", engagementMetricsInfo)
        .notNull("interactionResult", interactionResult);
    this.name = name;
    this.pendingIntent = pendingIntent;
    this.engagementMetricsInfo = engagementMetricsInfo;
    this.interactionResult = interactionResult;
  }

  /**
   * Convenience method to create a builder with metrics info.
   */
  public static Builder newBuilderWithMetricsInfo(
      final String name,
      final XCompResult xCompResult,
      final String clickEventName,
      final Set<String> additionalEventNames) {
    // The name is validated by the Builder constructor before the metrics info is built. Callers
    // can still chain withInteractionResult before calling build.
    return new ClickTarget.Builder(name).withMetricsInfo(
        EngagementMetricsInfo.newMetricsInfo(xCompResult, clickEventName, additionalEventNames));
  }

  /**
   * Builds a {@link ClickTarget}.
   */
  public static class Builder {

    private final String mName;
    private EngagementMetricsInfo mEngagementMetricsInfo;
    private InteractionResult mInteractionResult;
    private PendingIntent mPendingIntent;

    /**
     * Validating here makes a bad name fail when the builder is created rather than later at build
     * time.
     */
    public Builder(final String name) {
      Validator.get().notNullOrEmpty("name", name);
      mName = name;
      mEngagementMetricsInfo = null;
      mInteractionResult = null;
      mPendingIntent = null;
    }

    /**
     * Passing null is allowed and leaves the result absent. A later call replaces an earlier one.
     */
    public Builder withInteractionResult(final InteractionResult interactionResult) {
      mInteractionResult = interactionResult;
      return this;
    }

    public Builder withMetricsInfo(final EngagementMetricsInfo metricsInfo) {
      mEngagementMetricsInfo = metricsInfo;
      return this;
    }

    /**
     * Each call creates a new ClickTarget from the builder's current fields, so the builder can be
     * reused after building.
     */
    public ClickTarget build() {
      return new ClickTarget(
          mName,
          Optional.fromNullable(mPendingIntent),
          Optional.fromNullable(mEngagementMetricsInfo),
          Optional.fromNullable(mInteractionResult));
    }
  }
}
