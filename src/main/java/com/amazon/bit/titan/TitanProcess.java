package com.amazon.bit.titan;

import static com.google.common.base.Preconditions.checkNotNull;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.amazon.aa.core.titan.metrics.MetricsLoggerImpl;
import com.amazon.bit.titan.json.Serializer;
import com.amazon.bit.titan.metrics.MetricsLogger;
import com.amazon.bit.titan.models.PageTurnEvent;
import com.amazon.bit.titan.ubp.TitanUBPClientShim;
import com.amazon.bit.titan.ubp.UBPMessageRouter;
import com.amazon.bit.titan.ubp.UBPReplyHelper;
import com.amazon.bit.titan.ubp.UBPRequestHelper;
import com.amazon.headlessjs.api.AbstractProcessClient;
import com.amazon.headlessjs.api.ProcessConfiguration;
import com.amazon.headlessjs.api.ProcessManagerFactory;
import com.amazon.headlessjs.api.ProcessMetrics;
import com.amazon.headlessjs.internal.process.metrics.ProcessMetricsImpl;
import com.amazon.headlessjs.internal.processmanager.DefaultProcessManager;
import com.google.common.base.Function;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Represents a remote Titan JavaScript process that is being managed.
 */
public class TitanProcess extends AbstractProcessClient {

  /**
   * Discards a future's value so that a typed result can be exposed as a Future<Void>.
   */
  public static final Function<Object, Void> NOOP =
      new Function<Object, Void>() {
        @Override
        public Void apply(Object notUsed) {
          return null;
        }
      };

  /**
   * One router shared by all instances; each call passes in its own shim.
   */
  public static final UBPMessageRouter UBP_MESSAGE_ROUTER = new UBPMessageRouter();

  public final ProcessManagerFactory mProcessManagerFactory;

  public final UBPMessageRouter mUBPMessageRouter;

  public final TitanUBPClientShim mUBPClientShim;

  public DefaultProcessManager mProcessManager;

  public ListenableFuture<Void> mShutdown;

  public final String mAssetUrl;

  public final MetricsLogger mMetricsLogger;

  /**
   * Set after three failed starts in a row and cleared by a successful start, so that success can
   * also be counted as an eventual success.
   */
  public boolean mIsBootstrapFailing;

  /**
   * Constructs a TitanProcess (Web View specific implementation).
   */
  public TitanProcess(
      Context context,
      ScheduledExecutorService executor,
      String assetUrl,
      TitanUBPClientShim ubpClientShim,
      MetricsLogger metricsLogger) {

    super(executor);

    ProcessManagerFactory processManagerFactory =
        new ProcessManagerFactory(context.getApplicationContext());

    mAssetUrl = checkNotNull(assetUrl);
    mUBPClientShim = checkNotNull(ubpClientShim);
    mMetricsLogger = checkNotNull(metricsLogger);
    mProcessManagerFactory = processManagerFactory;
    mUBPMessageRouter = UBP_MESSAGE_ROUTER;
  }

  @Override
  public synchronized void handleFailedStartAttempt(ProcessMetrics processMetrics) {
    ProcessMetricsImpl metrics = (ProcessMetricsImpl) processMetrics;
    // Tested with ==, not >=, so the failure metric is recorded once per run of failures, when the
    // count reaches 3.
    if (metrics.consecutiveFailedStartCount() == 3) {
      MetricsLoggerImpl metricsLogger = (MetricsLoggerImpl) mMetricsLogger;
      metricsLogger.mAnonymousMetricsHelper.createAndRecordAnonymousCounterMetric(
          metricsLogger.mContext, "Titan.bootstrap", "counter.failure", 1.0);
      mIsBootstrapFailing = true;
    }
  }

  @Override
  public synchronized void handleSuccessfulStart(ProcessMetrics processMetrics) {
    MetricsLoggerImpl metricsLogger = (MetricsLoggerImpl) mMetricsLogger;
    metricsLogger.mAnonymousMetricsHelper.createAndRecordAnonymousCounterMetric(
        metricsLogger.mContext, "Titan.bootstrap", "counter.success", 1.0);
    // Marks a recovery after the failure metric was recorded.
    if (mIsBootstrapFailing) {
      metricsLogger.mAnonymousMetricsHelper.createAndRecordAnonymousCounterMetric(
          metricsLogger.mContext, "Titan.bootstrap", "counter.eventual.success", 1.0);
    }
    mIsBootstrapFailing = false;
  }

  /**
   * Initialize this instance.
   *
   * <p>This will launch a JavaScript process.
   *
   * <p>Invoking any other methods before this results in an exception.
   *
   * @param handler must not be null
   */
  public synchronized void init(Handler handler) {
    if (mProcessManager != null) {
      throw new IllegalStateException("this instance was already initialized");
    }

    if (mShutdown != null) {
      throw new IllegalStateException("this instance was shutdown, and cannot be initialized again");
    }

    // Set before anything else, so a second init call is caught by the check above even if add
    // throws.
    mProcessManager = mProcessManagerFactory.createWebViewProcessManager(handler);

    mProcessManager.add(
        new ProcessConfiguration(
            ProcessConfiguration.ProcessType.HTML,
            ProcessConfiguration.AssetLocation.REMOTE,
            mAssetUrl,
            TimeUnit.SECONDS.toMillis(30),
            TimeUnit.SECONDS.toMillis(30),
            TimeUnit.SECONDS.toMillis(30),
            TimeUnit.SECONDS.toMillis(30)),
        this);
  }

  /**
   * Delete cookies from the JavaScript process.
   *
   * <p>Requires that init be called before.
   *
   * @return a future that is complete when cookies are deleted
   */
  public synchronized ListenableFuture<Void> deleteCookies() {
    if (mProcessManager == null) {
      throw new IllegalStateException("must initialize instance before invoking any other methods");
    }
    return Futures.transform(sendMessage(UBPRequestHelper.apiRequest("TitanClient", "deleteCookies", new JSONObject()), TimeUnit.SECONDS.toMillis(30), null), NOOP, mExecutor);
  }

  /**
   * Sets up the JavaScript process to handle a page turn.
   *
   * <p>Requires that init be called before.
   *
   * @param pageTurnEvent must not be null
   * @return a future that is complete when the page turn is handled
   */
  public synchronized ListenableFuture<Void> onPageTurn(final PageTurnEvent pageTurnEvent) {
    if (mProcessManager == null) {
      throw new IllegalStateException("must initialize instance before invoking any other methods");
    }
    return Futures.transform(sendMessage(UBPRequestHelper.apiRequest("TitanClient", "onPageTurn", Serializer.toJSON(pageTurnEvent)), TimeUnit.SECONDS.toMillis(30), null), NOOP, mExecutor);
  }

  @Override
  public ListenableFuture<JSONObject> onProcessMessage(JSONObject message) {
    try {
      // Every failure in routing turns into an error reply, so a bad message never fails the
      // future back to the JavaScript process.
      return mUBPMessageRouter.route(mUBPClientShim, message);
    } catch (Throwable e) {
      Log.e("TitanProcess", "Exception handling UBP message", e);
      return Futures.immediateFuture(UBPReplyHelper.error(new JSONObject()));
    }
  }

  /**
   * Shuts down any process managed by this instance.
   *
   * @return a future that is complete once shutdown, or the earlier shutdown future if this
   *     instance is not running (null if it was never initialized)
   */
  public synchronized ListenableFuture<Void> shutdown() {
    // Never initialised gives null, and a later call gives the same future again, so callers must
    // handle null. TitanApiImpl avoids this because its processes come from the factory, which has
    // already called init.
    if (mProcessManager == null) {
      return mShutdown;
    }

    mShutdown = mProcessManager.shutdown();
    // Nulling the manager makes deleteCookies and onPageTurn throw from now on, and the mShutdown
    // check in init blocks starting again.
    mProcessManager = null;
    mIsBootstrapFailing = false;
    return mShutdown;
  }
}
