/*
 * Drives the recommendations screen through two asynchronous stages that share one metric event.
 * viewOnResume resets the fragment, opens the event and asks the runtime for platform info,
 * passing a GetDependenciesCallback. That callback stores the returned services and recent-finds
 * flag, then fetches recommendations with a second callback that fills the fragment. Every success
 * or error path goes through endCurrentMetricEvent, which reads mCurrentMetricEvent and
 * mHasRecentFinds, so viewOnResume must run before any callback fires. DeepLinkServiceCallback
 * separately sends a built deep-link PendingIntent.
 */
package com.amazon.aa.recommendations;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Handler;

import com.amazon.aa.common.concepts.ErrorResult;
import com.amazon.aa.core.builder.configuration.TopLevelConfigurationSourceProvider;
import com.amazon.aa.core.builder.settings.SettingsStoreProvider;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.concepts.interfaces.SettingsStore;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.metrics.callback.InstrumentingCallbackBase;
import com.amazon.aa.core.runtime.RuntimeImpl;
import com.amazon.aa.core.service.BuildDeepLinksService;
import com.amazon.aa.core.settings.manager.ApplicationSettingsManager;
import com.amazon.aa.core.settings.manager.ApplicationSettingsManagerProvider;
import com.amazon.aa.recommendations.concepts.RecommendationsDependencies;
import com.amazon.aa.recommendations.services.GetRecommendationsDependenciesService;
import com.amazon.aa.recommendations.services.RecommendationService;
import com.amazon.aa.recommendations.ui.RecommendationsFragment;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.base.Optional;

import java.util.List;

public class RecommendationsPresenter {

  /**
   * Holds the application context taken from the constructor argument, not the argument itself.
   */
  public final Context mAppContext;

  public final RecommendationsFragment mRecommendationsFragment;


  public final GetRecommendationsDependenciesService mGetRecommendationsDependenciesService;
  /**
   * Null until GetDependenciesCallback succeeds, and replaced on each later success.
   */
  public RecommendationService mRecommendationService;
  public BuildDeepLinksService mBuildDeepLinkService;
  public final ApplicationSettingsManager mApplicationSettingsManager;

  /**
   * Reset on each resume and set from the dependencies response; it picks the workflow name used
   * in endCurrentMetricEvent.
   */
  public boolean mHasRecentFinds = false;

  public final MetricsHelperFactory mMetricsHelperFactory;

  /**
   * Null until viewOnResume runs; a new event replaces it on each resume.
   */
  public MetricEvent mCurrentMetricEvent;

  public RecommendationsPresenter( RecommendationsFragment recommendationsFragment,
                                   GetRecommendationsDependenciesService
                                       getRecommendationsDependenciesService,
                                   MetricsHelperFactory metricsHelperFactory,
                                   Context context) {

    // Context is checked first because its application context is taken right after; each null
    // argument throws a NullPointerException with no message.
    if (context == null) {
      throw new NullPointerException();
    }

    mAppContext = context.getApplicationContext();

    if (recommendationsFragment == null) {
      throw new NullPointerException();
    }

    mRecommendationsFragment = recommendationsFragment;

    if (getRecommendationsDependenciesService == null) {
      throw new NullPointerException();
    }

    mGetRecommendationsDependenciesService = getRecommendationsDependenciesService;


    if (metricsHelperFactory == null) {
      throw new NullPointerException();
    }

    mMetricsHelperFactory = metricsHelperFactory;

    // The settings store and configuration source come from the current Domain, keyed by class and
    // by name, and feed the provider for the settings manager.
    final Domain domain = Domain.sCurrent;
    final SettingsStore settingsStore = domain.getOrRegister(SettingsStore.class,
        new SettingsStoreProvider(mAppContext));

    final ConfigurationSource configurationSource =
        domain.getOrRegister(TopLevelConfigurationSourceProvider.TOP_LEVEL_CONFIGURATION_SOURCE_NAME,
            new TopLevelConfigurationSourceProvider(mAppContext));

    final ApplicationSettingsManagerProvider provider = new ApplicationSettingsManagerProvider(
        mAppContext,
        configurationSource,
        mAppContext.getPackageManager(),
        settingsStore
    );

    // Registered under the class name string rather than the Class object used for SettingsStore.
    mApplicationSettingsManager = domain.getOrRegister(ApplicationSettingsManager.class.getName(), provider);
  }


  /**
   * Resets the view, starts a new metric event and requests the platform info
   * needed to load the recommendations dependencies.
   */
  public void viewOnResume() {
    mRecommendationsFragment.clear();
    mRecommendationsFragment.showLoadingSpinner();
    mHasRecentFinds = false;

    // Both outcome counters start at 0 and both outcome timers start, so endCurrentMetricEvent can
    // stop one and remove the other whichever way the load ends.
    mCurrentMetricEvent = mMetricsHelperFactory.getAnonymousMetricsHelper().newAnonymousMetricEvent(
        mAppContext,
        "Recommendations");

    mCurrentMetricEvent.incrementCounter("Recommendations", 1.0);
    mCurrentMetricEvent.startTimer("Recommendations.Time");
    mCurrentMetricEvent.addCounter("Recommendations.Success", 0.0);
    mCurrentMetricEvent.addCounter("Recommendations.Error", 0.0);
    mCurrentMetricEvent.startTimer("Recommendations.Success.Time");
    mCurrentMetricEvent.startTimer("Recommendations.Error.Time");

    // The platform-info callback wraps the dependencies callback so both share this event; the
    // runtime must be a RuntimeImpl or the cast throws.
    final GetDependenciesCallback callback = new GetDependenciesCallback(mCurrentMetricEvent);
    final GetRecommendationsDependenciesService.PlatformInfoCallback platformInfoCallback =
        mGetRecommendationsDependenciesService.new PlatformInfoCallback(mCurrentMetricEvent, callback);
    ((RuntimeImpl) mGetRecommendationsDependenciesService.mRuntime).getPlatformInfo(platformInfoCallback);
  }

  /**
   * Adds outcome metrics to the current event and records it. With recent finds and no error, it
   * increments Recommendations.NonEmptyRecentFindsWorkflow.Success and adds its .Error counter as
   * 0. An absent error means success.
   */
  public final void endCurrentMetricEvent(Optional<Throwable> error) {
    final String workFlow = new StringBuilder("Recommendations")
        .append(mHasRecentFinds ? ".NonEmptyRecentFindsWorkflow" :
            ".EmptyRecentFindsWorkflow").toString();

    if (!error.isPresent()) {
      mCurrentMetricEvent.incrementCounter("Recommendations.Success", 1.0);
      mCurrentMetricEvent.incrementCounter(workFlow + ".Success", 1.0);
      mCurrentMetricEvent.addCounter(workFlow + ".Error", 0.0);
      mCurrentMetricEvent.removeTimer("Recommendations.Error.Time");
      mCurrentMetricEvent.stopTimer("Recommendations.Success.Time");
    } else {
      final Throwable throwable = error.get();

      mCurrentMetricEvent.incrementCounter("Recommendations.Error", 1.0);
      mCurrentMetricEvent.incrementCounter(workFlow + ".Error", 1.0);
      mCurrentMetricEvent.addCounter(workFlow + ".Success", 0.0);
      // Counts the error by class, e.g. an IOException increments Recommendations.IOException.
      mCurrentMetricEvent.incrementCounter(new StringBuilder("Recommendations.")
          .append(throwable.getClass().getSimpleName())
          .toString(), 1.0);
      mCurrentMetricEvent.removeTimer("Recommendations.Success.Time");
      mCurrentMetricEvent.stopTimer("Recommendations.Error.Time");
      mCurrentMetricEvent.addString("Recommendations.Error", throwable.toString());

      // Counts the cause separately only when its class differs from the wrapper's, so the same
      // name is not incremented twice.
      if (throwable.getCause() != null && !throwable.getCause().getClass().equals
          (throwable.getClass())) {
        final Throwable cause = throwable.getCause();
        final String className = cause.getClass().getSimpleName();
        mCurrentMetricEvent.incrementCounter("Recommendations." + className, 1.0);
        mCurrentMetricEvent
            .addString("Recommendations." + className + ".Error", cause.toString());
      }
    }

    // The overall timer stops on both branches before the event is recorded.
    mCurrentMetricEvent.stopTimer("Recommendations.Time");
    mMetricsHelperFactory.getAnonymousMetricsHelper().recordAnonymousMetricEvent(mAppContext, mCurrentMetricEvent);
  }

  /**
   * Receives the recommendations dependencies and then fetches the recommendations.
   */
  public class GetDependenciesCallback extends InstrumentingCallbackBase {

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must be built on a
     * thread that has one.
     */
    public GetDependenciesCallback(MetricEvent metricEvent) {
      super(new Handler(), metricEvent, "GetDependencies");
    }

    @Override
    public void handleInstrumentedSuccess(Object response) {
      final RecommendationsDependencies recommendationsDependencies =
          (RecommendationsDependencies) response;

      mRecommendationService = recommendationsDependencies.recommendationService;
      mBuildDeepLinkService = recommendationsDependencies.buildDeepLinkService;
      // Set before the fetch starts, so the workflow name in endCurrentMetricEvent reflects this
      // response.
      mHasRecentFinds = recommendationsDependencies.hasRecentFinds;

      // Reuses the outer handler and metric event, so both stages report into the one event opened
      // in viewOnResume.
      final ResponseCallback fetchRecommendationsCallback =
          new InstrumentingCallbackBase(mHandler, mMetricEvent, "FetchRecommendations") {

            @Override
            public void handleInstrumentedSuccess(Object response) {
              // The raw list goes unchanged to showProductResults; only its emptiness is checked
              // here.
              final List productLinks = (List) response;

              // Records whether the request returned any results
              mMetricEvent.addCounter(new StringBuilder("FetchRecommendations")
                  .append(productLinks.isEmpty() ?
                  ".EmptyResults" : ".NonEmptyResults").toString(), 1.0);

              endCurrentMetricEvent(Optional.<Throwable>absent());
              // The footer follows the current permission state, the same way on success and on
              // fetch error.
              if (mApplicationSettingsManager.areRequiredRuntimePermissionsGranted()) {
                mRecommendationsFragment.hideAlfredEnablePermissionsFooter();
              } else {
                mRecommendationsFragment.showAlfredDrawOverDisabledFooter();
              }

              // An empty list shows the empty state without clearing; a non-empty one clears the
              // fragment before adding results.
              if (productLinks.isEmpty()) {
                mRecommendationsFragment.showEmptyState();
              } else {
                mRecommendationsFragment.clear();
                mRecommendationsFragment.showProductResults(productLinks);
              }
            }

            @Override
            public void handleInstrumentedError(Throwable response) {
              // The error must be an ErrorResult; its reason, not the ErrorResult, is what the
              // metrics record, so counter names follow the reason's class.
              final ErrorResult errorResult = (ErrorResult) response;
              Log.e(RecommendationService.class,
                  "[onError] Failed to get recommendations", errorResult);

              endCurrentMetricEvent(Optional.<Throwable>of(errorResult.reason));

              if (mApplicationSettingsManager.areRequiredRuntimePermissionsGranted()) {
                mRecommendationsFragment.hideAlfredEnablePermissionsFooter();
              } else {
                mRecommendationsFragment.showAlfredDrawOverDisabledFooter();
              }
              mRecommendationsFragment.showEmptyState();
            }
          };

      mRecommendationService.fetchRecommendations(fetchRecommendationsCallback);
    }

    @Override
    public void handleInstrumentedError(Throwable response) {
      Log.e(GetDependenciesCallback.class,
          "[onError] Failed to get recommendations dependencies", response);
      // Logs, records the metric and shows the empty state in place of the loading spinner.
      endCurrentMetricEvent(Optional.<Throwable>of(response));
      // Unlike the fetch error path, the footer is left unchanged here.
      mRecommendationsFragment.showEmptyState();
    }
  }

  /**
   * Sends the built deep link intent and logs any failure.
   */
  public class DeepLinkServiceCallback implements ResponseCallback {
    @Override
    public void onSuccess(Object response) {
      // The response must be a PendingIntent; any failure to send it is logged and swallowed, so
      // the screen is not changed.
      PendingIntent pi = (PendingIntent) response;

      try {
        pi.send();
      } catch (Throwable throwable) {
        Log.e(DeepLinkServiceCallback.class,
            "PendingIntent to product link is no longer valid", throwable);
      }
    }

    @Override
    public void onError(Throwable throwable) {
      // Only logs; the fragment is not updated when the intent cannot be built.
      Log.e(DeepLinkServiceCallback.class, "[onError] Failed to build the deep link intent",
          throwable);
    }
  }
}
