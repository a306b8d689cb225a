/*
 * Builds TitanProcess instances that share one scheduled executor and one metrics logger, and
 * calls init on each one before returning it. Callers therefore get a process whose JavaScript
 * process is already launched, and they must not call init again, because init throws on a second
 * call.
 */
package com.amazon.bit.titan;

import static com.google.common.base.Preconditions.checkNotNull;

import android.content.Context;
import android.os.Handler;

import com.amazon.bit.titan.metrics.MetricsLogger;
import com.amazon.bit.titan.ubp.TitanUBPClientShim;

import java.util.concurrent.ScheduledExecutorService;

public class TitanProcessFactory {

  public final ScheduledExecutorService mExecutorService;

  public final MetricsLogger mMetricsLogger;

  public TitanProcessFactory(
      ScheduledExecutorService executorService, MetricsLogger metricsLogger) {

    mExecutorService = checkNotNull(executorService);
    mMetricsLogger = checkNotNull(metricsLogger);
  }

  public TitanProcess create(Context context, String assetUrl, TitanUBPClientShim shim, Handler handler) {

    TitanProcess process =
        new TitanProcess(context, mExecutorService, assetUrl, shim, mMetricsLogger);

    process.init(handler);

    return process;
  }
}
