package com.amazon.aa.core.metrics;

import android.content.Context;

import com.amazon.aa.core.accessibility.AccessibilityServiceRegistrar;
import com.amazon.aa.core.builder.accessibility.AccessibilityServiceRegistrarProvider;
import com.amazon.aa.core.common.environment.Domain;

/**
 * A utility that logs a daily metric for users who have both the standalone and the MShop
 * accessibility services enabled.
 */
public class MShopAndStandaloneEnabledUserMetricsUtil extends FrequencyMetricsUtil {
  private static MShopAndStandaloneEnabledUserMetricsUtil sInstance =
      new MShopAndStandaloneEnabledUserMetricsUtil();

  private MShopAndStandaloneEnabledUserMetricsUtil() {
    super("MShopAndStandaloneEnabledUserMetricsUtil", "DailyPingMShopAndStandaloneEnabled",
        "MShopAndStandaloneEnabled", 1000 * 60 * 60 * 24L);
  }

  public static MShopAndStandaloneEnabledUserMetricsUtil getInstance() {
    return sInstance;
  }

  /**
   * Logs the metric only when both the standalone and the MShop accessibility services are
   * enabled.
   */
  @Override
  public synchronized void logActiveUserMetrics(final Context context) {
    // Logs only when both the standalone and MShop accessibility services are enabled; otherwise
    // nothing is recorded.
    if (Domain.getCurrent()
        .getOrRegister(AccessibilityServiceRegistrar.class,
            new AccessibilityServiceRegistrarProvider(context))
        .hasBothStandaloneAndMShopA11yServiceEnabled()) {
      super.logActiveUserMetrics(context);
    }
  }
}
