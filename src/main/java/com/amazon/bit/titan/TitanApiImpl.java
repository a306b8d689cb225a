/*
 * Keeps at most one TitanProcess, for one marketplace, and drives it through futures. onPageTurn
 * and deleteCookies each queue a supplier on mSerialContext, and the supplier calls
 * setRunningProcess. That method reuses the running process when the marketplace locale equals
 * mMarketplaceLocale; otherwise it tears the old process down and creates one from the configured
 * endpoint. Teardown deletes cookies, shuts the process down, resets mTitanProcess and
 * mMarketplaceLocale, then clears the shared preferences. Every continuation runs on mExecutor,
 * and page turns also trigger mShutdownDebouncer, whose runnable queues the same teardown.
 */
package com.amazon.bit.titan;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.util.concurrent.Futures.immediateFuture;
import static com.google.common.util.concurrent.Futures.transform;
import static com.google.common.util.concurrent.Futures.transformAsync;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.amazon.aa.core.titan.TitanUBPClientShimFactory;
import com.amazon.aa.core.titan.config.TitanConfiguration;
import com.amazon.bit.titan.code.TrailingDebouncer;
import com.amazon.bit.titan.config.Configuration;
import com.amazon.bit.titan.lang.FuturesUtil;
import com.amazon.bit.titan.models.PageTurnEvent;
import com.amazon.bit.titan.models.PlatformInfo;
import com.amazon.bit.titan.ubp.TitanUBPClientShim;
import com.google.common.base.Function;
import com.google.common.base.Supplier;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.Locale;
import java.util.concurrent.Executor;

/**
 * The Android system implementation of Titan's system independent API.
 */
public class TitanApiImpl implements TitanApi {

  /**
   * Application context, so neither the process nor the preferences access holds a reference to a
   * caller's activity.
   */
  public final Context mContext;

  /**
   * Built on the idle handler with mInactivityShutoffDelayMillis. Only PageTurnSupplier calls
   * trigger; the runnable sends teardown through mSerialContext instead of calling it directly.
   */
  public final TrailingDebouncer mShutdownDebouncer;

  /**
   * Direct executor, so each transform callback runs on whichever thread completes the future
   * before it.
   */
  public final Executor mExecutor;

  public final Handler mUiHandler;

  public final TitanProcessFactory mTitanProcessFactory;

  public final TitanUBPClientShim.Factory mTitanUBPClientShimFactory;

  public final Configuration mConfiguration;

  public final FuturesUtil.SerialContext mSerialContext;

  /**
   * Locale of the marketplace whose process was last created; reset to empty by teardown.
   */
  public String mMarketplaceLocale;

  /**
   * Null until a marketplace with an endpoint is set up, and again after each completed teardown.
   */
  public TitanProcess mTitanProcess;

  public TitanApiImpl(
      Context context,
      Handler uiHandler,
      Handler idleHandler,
      Configuration configuration,
      TitanProcessFactory titanProcessFactory,
      TitanUBPClientShim.Factory titanUBPClientShimFactory) {
    // The same direct executor backs mSerialContext and every transform in this class.
    Executor executor = MoreExecutors.directExecutor();
    mContext = checkNotNull(context).getApplicationContext();
    mUiHandler = checkNotNull(uiHandler);
    mShutdownDebouncer =
        new TrailingDebouncer(
            idleHandler,
            ((TitanConfiguration) configuration).mInactivityShutoffDelayMillis,
            new Runnable() {
              @Override
              public void run() {
                ListenableFuture<Void> future =
                    mSerialContext.andThenRun(
                        new Supplier<ListenableFuture<Void>>() {
                          @Override
                          public ListenableFuture<Void> get() {
                            return deleteCookiesShutdownAndClearStorage();
                          }
                        });

                // TODO: handle the outcome of this, or delete this debouncer
                Futures.nonCancellationPropagating(future);
              }
            });
    mConfiguration = configuration;
    mExecutor = checkNotNull(executor);
    mTitanProcessFactory = checkNotNull(titanProcessFactory);
    mTitanUBPClientShimFactory = checkNotNull(titanUBPClientShimFactory);

    mMarketplaceLocale = "";

    mSerialContext = new FuturesUtil.SerialContext(mExecutor, true);
  }

  /**
   * Returns a completed future when nothing is running. Cookies must be deleted before shutdown,
   * because TitanProcess.deleteCookies throws once shutdown has set its process manager to null.
   */
  public final ListenableFuture<Void> deleteCookiesShutdownAndClearStorage() {
    if (mTitanProcess == null) {
      return immediateFuture(null);
    }

    /* If there is a current WebView instance, we:
     *
     *   1. delete cookies
     *   2. shutdown the current web view instance
     *   3. clear the shared preferences
     */

    return transformAsync(
        mTitanProcess.deleteCookies(),
        new AsyncFunction<Void, Void>() {
          @Override
          public ListenableFuture<Void> apply(Void notUsed) {
            ListenableFuture<Void> future;

            // Re-read when the callback runs, since the field is shared mutable state rather than
            // a captured value.
            if (mTitanProcess != null) {
              future = mTitanProcess.shutdown();
            } else {
              future = immediateFuture(null);
            }

            ListenableFuture<Void> future2 =
                transform(
                    future,
                    new Function<Void, Void>() {
                      @Override
                      public Void apply(Void notUsed) {
                        // State is reset only after shutdown succeeds; if shutdown fails,
                        // transform passes the failure on and the old process stays recorded.
                        mTitanProcess = null;
                        mMarketplaceLocale = "";

                        return null;
                      }
                    },
                    mExecutor);

            return transform(
                future2,
                new Function<Void, Void>() {
                  @Override
                  public Void apply(Void notUsed) {
                    // Clears every entry in this preferences file; apply writes asynchronously, so
                    // the returned future does not wait for the disk write.
                    mContext
                        .getSharedPreferences(
                            "com.amazon.aa.core.titan.SharedPrefs", Context.MODE_PRIVATE)
                        .edit()
                        .clear()
                        .apply();
                    return null;
                  }
                },
                mExecutor);
          }
        },
        mExecutor);
  }

  /**
   * Example: running "en_US" and an incoming "EN_us" match under equalsIgnoreCase, so the process
   * is reused. An incoming "de_DE" first tears down the current process, then looks up the
   * endpoint under "de_de".
   */
  public final ListenableFuture<Void> setRunningProcess(
      final PlatformInfo platformInfo,
      final Object lodestarPlatformInfo,
      final String installationLocale) {

    if (mMarketplaceLocale.equalsIgnoreCase(platformInfo.mMarketplaceLocale)) {
      return immediateFuture(null);
    }

    final ListenableFuture<Void> future = deleteCookiesShutdownAndClearStorage();

    return transform(
        future,
        new Function<Void, Void>() {
          @Override
          public Void apply(Void notUsed) {
            // Lowercasing with Locale.US keeps the map key independent of the device's default
            // locale rules, such as Turkish dotted and dotless i.
            String endpoint =
                ((TitanConfiguration) mConfiguration)
                    .mMarketplaceToEndpointMap
                    .get(platformInfo.mMarketplaceLocale.toLowerCase(Locale.US));

            // No endpoint for this marketplace: no TitanProcess is set up.
            if (TextUtils.isEmpty(endpoint)) {
              // mMarketplaceLocale stays empty and mTitanProcess stays null, so the next call for
              // this marketplace runs the no-op teardown and looks the endpoint up again.
              return null;
            }

            TitanUBPClientShim titanUBPClientShim =
                ((TitanUBPClientShimFactory) mTitanUBPClientShimFactory).create(
                    platformInfo, lodestarPlatformInfo, installationLocale);

            // The factory also calls init, so the JavaScript process is launched here.
            mTitanProcess = mTitanProcessFactory.create(mContext, endpoint, titanUBPClientShim, mUiHandler);

            // Recorded only after create returns; if create throws, the future fails, and a later
            // call retries the setup.
            mMarketplaceLocale = platformInfo.mMarketplaceLocale;

            return null;
          }
        },
        mExecutor);
  }

  /**
   * Makes sure a process runs for this marketplace, then runs the full teardown on it. A
   * marketplace with no running process therefore gets one started only so that its cookies can be
   * deleted and it can be shut down.
   */
  public final ListenableFuture<Void> setRunningProcessAndDeleteCookies(
      final PlatformInfo platformInfo, final Object lodestarPlatformInfo) {

    // this uses the `MarketplaceLocale` as the `InstallationLocale`
    final ListenableFuture<Void> future =
        setRunningProcess(
            platformInfo, lodestarPlatformInfo, platformInfo.mMarketplaceLocale);

    return transformAsync(
        future,
        new AsyncFunction<Void, Void>() {
          @Override
          public ListenableFuture<Void> apply(Void notUsed) {
            if (mTitanProcess != null) {
              return deleteCookiesShutdownAndClearStorage();
            } else {
              return immediateFuture(null);
            }
          }
        },
        mExecutor);
  }

  /**
   * Uses the event's installation locale for the shim, whereas the cookie-deletion path passes the
   * marketplace locale.
   */
  public final ListenableFuture<Void> setRunningProcessAndHandlePageTurn(
      final PageTurnEvent pageTurnEvent, final Object lodestarPlatformInfo) {

    String installationLocale = pageTurnEvent.mInstallationLocale;

    ListenableFuture<Void> future =
        setRunningProcess(
            pageTurnEvent.mPlatformInfo, lodestarPlatformInfo, installationLocale);

    return transformAsync(
        future,
        new AsyncFunction<Void, Void>() {
          @Override
          public ListenableFuture<Void> apply(Void notUsed) {
            if (mTitanProcess != null) {
              return mTitanProcess.onPageTurn(pageTurnEvent);
            } else {
              // Marketplaces without an endpoint complete the page turn without sending anything.
              return immediateFuture(null);
            }
          }
        },
        mExecutor);
  }

  @Override
  public ListenableFuture<Void> onPageTurn(
      final PageTurnEvent pageTurnEvent, final Object lodestarPlatformInfo) {
    // The supplier defers the work until mSerialContext calls get, not until this method is
    // called.
    return mSerialContext.andThenRun(new PageTurnSupplier(this, pageTurnEvent, lodestarPlatformInfo));
  }

  @Override
  public ListenableFuture<Void> deleteCookies(
      final PlatformInfo platformInfo, final Object lodestarPlatformInfo) {
    return mSerialContext.andThenRun(
        new SetupAndDeleteCookiesSupplier(this, platformInfo, lodestarPlatformInfo));
  }

  /**
   * Holds the arguments so that setup and teardown run only when mSerialContext invokes get.
   */
  private static class SetupAndDeleteCookiesSupplier implements Supplier<ListenableFuture<Void>> {
    private final TitanApiImpl mImpl;
    private final PlatformInfo mPlatformInfo;
    private final Object mLodestarPlatformInfo;

    /* package */ SetupAndDeleteCookiesSupplier(
        TitanApiImpl impl, PlatformInfo platformInfo, Object lodestarPlatformInfo) {
      mImpl = impl;
      mPlatformInfo = platformInfo;
      mLodestarPlatformInfo = lodestarPlatformInfo;
    }

    @Override
    public ListenableFuture<Void> get() {
      return mImpl.setRunningProcessAndDeleteCookies(mPlatformInfo, mLodestarPlatformInfo);
    }
  }

  private static class PageTurnSupplier implements Supplier<ListenableFuture<Void>> {

    private final TitanApiImpl mImpl;
    private final PageTurnEvent mEvent;
    private final Object mLodestarPlatformInfo;

    /* package */ PageTurnSupplier(
        TitanApiImpl impl, PageTurnEvent event, Object lodestarPlatformInfo) {

      mImpl = impl;
      mEvent = event;
      mLodestarPlatformInfo = lodestarPlatformInfo;
    }

    @Override
    public ListenableFuture<Void> get() {
      // Triggered before setup, so it also happens for marketplaces with no endpoint; cookie
      // deletion never triggers it.
      mImpl.mShutdownDebouncer.trigger();
      return mImpl.setRunningProcessAndHandlePageTurn(mEvent, mLodestarPlatformInfo);
    }
  }
}
