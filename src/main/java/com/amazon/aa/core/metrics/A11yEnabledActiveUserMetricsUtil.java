/*
 * Logs active-user metrics at four intervals, but only while the assistant accessibility service
 * is enabled. Four metric names, each paired with an interval length in milliseconds, are handed
 * to the FrequencyMetricsUtil superclass, which performs the logging once the override's enabled
 * check passes. One shared instance is created when the class loads and is returned by
 * getInstance.
 */
package com.amazon.aa.core.metrics;

import android.content.ComponentName;
import android.content.Context;
import android.util.Pair;

import com.amazon.aa.core.accessibility.AccessibilityServiceRegistrar;
import com.amazon.aa.core.builder.accessibility.AccessibilityServiceRegistrarProvider;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.match.metrics.EventNames;

import java.util.concurrent.TimeUnit;

/**
 * A utility that logs accessibility service enabled active user count for Amazon Assistant.
 */
public class A11yEnabledActiveUserMetricsUtil extends FrequencyMetricsUtil {

  /**
   * Each name is built from the same prefix and frequency type and differs only in its interval
   * type.
   */
  private static final String METRIC_ACTIVE_DAILY_USER =
      EventNames.buildTarget(
          EventNames.Prefix.AmazonAssistant,
          EventNames.FrequencyType.AccessibilityServiceEnabled,
          EventNames.FrequencyIntervalType.Daily);

  private static final String METRIC_ACTIVE_WEEKLY_USER =
      EventNames.buildTarget(
          EventNames.Prefix.AmazonAssistant,
          EventNames.FrequencyType.AccessibilityServiceEnabled,
          EventNames.FrequencyIntervalType.Weekly);
  private static final String METRIC_ACTIVE_MONTHLY_USER =
      EventNames.buildTarget(
          EventNames.Prefix.AmazonAssistant,
          EventNames.FrequencyType.AccessibilityServiceEnabled,
          EventNames.FrequencyIntervalType.Monthly);

  private static final String METRIC_ACTIVE_YEARLY_USER =
      EventNames.buildTarget(
          EventNames.Prefix.AmazonAssistant,
          EventNames.FrequencyType.AccessibilityServiceEnabled,
          EventNames.FrequencyIntervalType.Yearly);

  /**
   * The intervals are day 86,400,000 ms, week 604,800,000, a 30-day month 2,592,000,000 and a
   * 365-day year 31,536,000,000. The last two exceed the int range, which is why long is used.
   */
  private static final long DAY_IN_MILLIS = TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS);
  private static final long WEEK_IN_MILLIS = TimeUnit.MILLISECONDS.convert(7, TimeUnit.DAYS);
  private static final long MONTH_IN_MILLIS = TimeUnit.MILLISECONDS.convert(30, TimeUnit.DAYS);
  private static final long YEAR_IN_MILLIS = TimeUnit.MILLISECONDS.convert(365, TimeUnit.DAYS);

  /**
   * Created eagerly during class initialization, so getInstance always returns this same object
   * without locking.
   */
  private static A11yEnabledActiveUserMetricsUtil mInstance =
      new A11yEnabledActiveUserMetricsUtil();

  /**
   * The pairs are given to the superclass in daily, weekly, monthly, yearly order. The constructor
   * is protected, so subclasses can build their own instance.
   */
  protected A11yEnabledActiveUserMetricsUtil() {
    super("A11yEnabledActiveUserMetricsUtil",
        Pair.create(METRIC_ACTIVE_DAILY_USER, DAY_IN_MILLIS),
        Pair.create(METRIC_ACTIVE_WEEKLY_USER, WEEK_IN_MILLIS),
        Pair.create(METRIC_ACTIVE_MONTHLY_USER, MONTH_IN_MILLIS),
        Pair.create(METRIC_ACTIVE_YEARLY_USER, YEAR_IN_MILLIS));
  }

  public static A11yEnabledActiveUserMetricsUtil getInstance() {
    return mInstance;
  }

  /**
   * Log the engagement metrics once (and only once) per day, week, month, year.
   *
   * <p>Log metrics as long as the accessibility service is enabled.
   */
  @Override
  public synchronized void logActiveUserMetrics(final Context context) {
    // The registrar is taken from the current Domain and registered on first use. A new provider
    // object is still created on every call. The method is synchronized, so concurrent calls on
    // the shared instance run one at a time.
    if (Domain.getCurrent()
        .getOrRegister(AccessibilityServiceRegistrar.class,
            new AccessibilityServiceRegistrarProvider(context))
        .isAccessibilityServiceEnabled(getAccessibilityServiceComponentName())) {
          super.logActiveUserMetrics(context);
    }
  }

  private ComponentName getAccessibilityServiceComponentName() {
    // The check targets this one fixed package and service class; other accessibility services do
    // not count.
    return new ComponentName(
        "com.amazon.aa",
        "com.amazon.aa.accessibilityservice.AssistantAccessibilityService");
  }
}
