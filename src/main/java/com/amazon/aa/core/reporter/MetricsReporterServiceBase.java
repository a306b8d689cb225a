/*
 * Runs one metrics reporting job as a chain of asynchronous callbacks. runTask resolves shared
 * objects from the current domain, builds an operational MetricEvent and asks for configuration.
 * GetConfigurationCallback then creates the identity once and requests platform info, and
 * GetPlatformInfoCallback requests the installation id. GetInstallationIdCallback refreshes stale
 * platform info if needed, sets up MLS reporting and the metrics marketplace, and hands off to the
 * subclass through recordAndCompleteService. Each onError in the chain ends in handleServiceError,
 * the success path ends in HandleServiceCompleteCallback, and a MetricEventClosure carries the job
 * context and both metric events along.
 */
package com.amazon.aa.core.reporter;

import generated.outline.support.domain.DomainLookup;

import android.app.job.JobInfo;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.aa.core.builder.configuration.TopLevelConfigurationSourceProvider;
import com.amazon.aa.core.builder.device.RuntimeProvider;
import com.amazon.aa.core.builder.identity.IdentityProvider;
import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.common.service.TaskJobServiceBase;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.concepts.identity.GetInstallationIdResponse;
import com.amazon.aa.core.concepts.identity.InstallationIdentity;
import com.amazon.aa.core.concepts.interfaces.Identity;
import com.amazon.aa.core.concepts.interfaces.Runtime;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.identity.IdentityCoralServiceLayer;
import com.amazon.aa.core.metrics.DCMWrapper;
import com.amazon.aa.core.metrics.MetricsHelper;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.aa.core.metrics.MetricsHelperImpl;
import com.amazon.aa.core.metrics.MetricsMarketplaceSetter;
import com.amazon.aa.core.metrics.configuration.NexusConfiguration;
import com.amazon.aa.core.metrics.event.NexusEventMetaDataProvider;
import com.amazon.aa.core.metrics.event.NexusEventMetadata;
import com.amazon.aa.core.metrics.mls.MLSMetricReporterInitializer;
import com.amazon.aa.core.metrics.mls.MLSMetricReporterInitializerProvider;
import com.amazon.aa.core.runtime.RuntimeImpl;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.base.Optional;

/**
 * Base class for Nexus metric reporting services. We provide methods to retrieve device info,
 * configuration and identity before handing over to the subclass to record its metrics.
 * It is expected that subclasses will provide a MetricEvent to this base class with information
 * specific to the service that is extending it.
 */
public abstract class MetricsReporterServiceBase extends TaskJobServiceBase {

  /**
   * Used both as the failure counter name and as the string key holding the failure reason in
   * recordOperationalMetrics.
   */
  private static final String OPERATION_ERROR = "ReporterServiceBase.Operation.Error";
  private static final String OPERATION_SUCCESS = "ReporterServiceBase.Operation.Success";
  private static final String OPERATION_METRIC_NAME = "ReporterServiceBase.Operation";
  /**
   * Set to 1 on the operational metric when the installation id response reports stale platform
   * info, and to 0 otherwise.
   */
  private static final String REFRESH_PLATFORM_INFO_COUNTER = "ReporterServiceBaseRefreshPlatformInfo";

  /**
   * Created once under mGuard by the first successful configuration callback and reused
   * afterwards. GetPlatformInfoCallback reads it and casts it to IdentityCoralServiceLayer.
   */
  public Identity mIdentity;

  /**
   * Assigned in runTask; its getConfiguration call starts the callback chain.
   */
  @Nullable
  public ConfigurationSource<Configuration> mConfigurationSource;

  /**
   * Assigned in runTask and later cast to RuntimeImpl for getPlatformInfo and refresh, so the
   * runtime registered in the domain must be of that type.
   */
  @Nullable
  public Runtime mRuntime;

  /**
   * Looked up in runTask and used to obtain mMetricsHelper and mMetricsMarketplaceSetter.
   */
  @Nullable
  public MetricsHelperFactory mMetricsHelperFactory;

  /**
   * Used in runTask to create the anonymous operational metric event.
   */
  @Nullable
  public MetricsHelper mMetricsHelper;

  /**
   * Cast to MetricsHelperImpl before the marketplace is set, in both branches of
   * GetInstallationIdCallback.onSuccess.
   */
  @Nullable
  public MetricsMarketplaceSetter mMetricsMarketplaceSetter;

  @Nullable
  public MLSMetricReporterInitializer mMLSMetricReporterInitializer;

  @Nullable
  public NexusEventMetadata mNexusEventMetadata;

  /**
   * Lock that serialises the check-and-create of mIdentity in GetConfigurationCallback.
   */
  public final Object mGuard = new Object();

  /**
   * @param context The application context.
   * @return No JobInfo as there is no recurring scheduling for Metric Reporters
   */
  @Override
  public Optional<JobInfo> getRecurringSchedulingJobInfo(Context context) {
    return Optional.absent();
  }

  /**
   * Records the failure on the operational metric and completes the task.
   * @param metricEventClosure The metric event closure holding the operational MetricEvent that should
   *                           be recorded and the TaskJobContext that should be completed.
   * @param throwableError The error that caused the failure.
   */
  public final void handleServiceError(final MetricEventClosure metricEventClosure,
                                       final ErrorInfo throwableError) {
    // Both arguments are required, so a null throws before any metric is recorded or the task is
    // completed.
    if (metricEventClosure == null) {
      throw new NullPointerException();
    }
    if (throwableError == null) {
      throw new NullPointerException();
    }

    // The failure is written to the operational metric before the job context is completed.
    recordOperationalMetrics(metricEventClosure.mOperationMetric, throwableError);
    completeTask(metricEventClosure.mTaskJobContext);
  }

  /**
   * Perform MLS reporter initialization such as adding client metadata which is required for MLS
   * reporting
   *
   * @param platformInfo The platform info of the device
   */
  public final void initializeMlsReporter(@NonNull final PlatformInfo platformInfo,
                                          @NonNull final NexusConfiguration nexusConfiguration) {
    //  Add client metadata which will be used to report metrics
    final Domain domain = Domain.sCurrent;
    // Looked up or registered in the current domain under its class, with a provider seeded from
    // this platform info's marketplace. Each call reassigns the field.
    mNexusEventMetadata = domain.getOrRegister(
        NexusEventMetadata.class,
        new NexusEventMetaDataProvider(platformInfo.obfuscatedMarketplace));

    // The provider receives the application context, the Nexus configuration and the metadata
    // obtained just above.
    final MLSMetricReporterInitializerProvider mlsMetricReporterInitializerProvider =
        new MLSMetricReporterInitializerProvider(getApplicationContext(), nexusConfiguration,
            mNexusEventMetadata);

    //  Create and add the initializer as a singleton in domain.
    mMLSMetricReporterInitializer = domain.getOrRegister(
        MLSMetricReporterInitializer.class.getName(),
        mlsMetricReporterInitializerProvider);
    // Called on every invocation, that is once per job run along either branch of
    // GetInstallationIdCallback.
    mMLSMetricReporterInitializer.initialize();
  }

  /**
   * A null throwableInfo means success and adds 1 to the success counter. Otherwise it adds 1 to
   * the error counter and stores the operation name and the reason's text. For example, a failed
   * configuration fetch leaves Error at 1, Success at 0 and Operation as "GetConfiguration". The
   * event is then recorded through DCMWrapper.
   */
  public final void recordOperationalMetrics(@NonNull final MetricEvent operationMetric,
                                             @Nullable final ErrorInfo throwableInfo) {
    if (operationMetric == null) {
      throw new NullPointerException();
    }
    if (throwableInfo == null) {
      operationMetric.incrementCounter(OPERATION_SUCCESS, 1);
    } else {
      operationMetric.incrementCounter(OPERATION_ERROR, 1);
      operationMetric.addString(OPERATION_METRIC_NAME, throwableInfo.mOperation);
      // Uses mReason.toString(), so the ErrorInfo passed here needs a non-null reason.
      operationMetric.addString(OPERATION_ERROR, throwableInfo.mReason.toString());
    }
    DCMWrapper.recordMetricEvent(this, operationMetric);
  }

  /* Implementation of the body of the reporter service */
  @Override
  public void runTask(@NonNull final TaskJobContext taskJobContext) {
    // The job context is required, because every later completion goes through it.
    if (taskJobContext == null) {
      throw new NullPointerException();
    }
    final Domain domain = Domain.sCurrent;
    final Context context = getApplicationContext();
    // The metrics helper factory is only looked up here. The runtime and configuration source
    // below are registered from providers.
    mMetricsHelperFactory = DomainLookup.lookup(domain, MetricsHelperFactory.class);
    final RuntimeProvider runtimeProvider = new RuntimeProvider(context);
    mRuntime = domain.getOrRegister(Runtime.class.getName(), runtimeProvider);

    // Keyed by the top-level configuration source name, with a provider built from the application
    // context.
    mConfigurationSource = domain.getOrRegister(
        TopLevelConfigurationSourceProvider.TOP_LEVEL_CONFIGURATION_SOURCE_NAME,
        new TopLevelConfigurationSourceProvider(context));
    mMetricsHelper = mMetricsHelperFactory.getMetricsHelper();
    mMetricsMarketplaceSetter = mMetricsHelperFactory.getMetricsMarketplaceSetter();

    final MetricEvent operationMetric = mMetricsHelper.newAnonymousMetricEvent(
        this,
        "ReporterServiceBase");
    // Both counters start at 0, so the event carries both keys. recordOperationalMetrics later
    // bumps exactly one of them, leaving Success 1 and Error 0 after a successful run.
    operationMetric.addCounter(OPERATION_ERROR,
        0);
    operationMetric.addCounter(OPERATION_SUCCESS, 0);

    // The subclass builds the closure, and its mOperationMetric is the event recorded on both the
    // error and the success path.
    final MetricEventClosure metricEventClosure = createMetricEventClosure(taskJobContext, operationMetric);
    // runTask returns once the request is issued; the task is completed later by one of the
    // callbacks.
    mConfigurationSource.getConfiguration(
        new GetConfigurationCallback(metricEventClosure)
    );
  }

  /* Service's chance to create a MetricEventClosure based on a MetricEvent and/or TaskJobContext.
   */
  public abstract MetricEventClosure createMetricEventClosure(@NonNull final TaskJobContext taskJobContext,
                                                              @NonNull final MetricEvent operationMetric);
  /* Service's chance to report their metrics in Nexus format to the right endpoint, using the metricToRecord
   */
  public abstract void recordAndCompleteService(@NonNull final PlatformInfo platformInfo,
                                                @NonNull final MetricEventClosure metricEventClosure,
                                                final InstallationIdentity installationIdentity,
                                                final String dataSetSchemaId,
                                                final String dataSetProducerId,
                                                final ResponseCallback handleServiceCompleteCallback);

  /**
   * Error raised by a step of a metric reporter, holding the name of the failed operation and
   * its cause.
   */
  public static final class ErrorInfo extends Throwable {
    public final String mOperation;
    public final Throwable mReason;

    /**
     * The cause is kept only in mReason and is not passed to the Throwable constructor, so
     * handlers read it through getReason.
     */
    public ErrorInfo(String operation, Throwable throwable) {
      mOperation = operation;
      mReason = throwable;
    }

    public final Throwable getReason() {
      return mReason;
    }
  }

  /**
   * Holder for the TaskJobContext, the MetricEvent to record and the operational MetricEvent,
   * shared by the callbacks of the current job.
   */
  public static final class MetricEventClosure {
    @NonNull
    public final TaskJobContext mTaskJobContext;
    @NonNull
    public final MetricEvent mMetricToRecord;
    @NonNull
    public final MetricEvent mOperationMetric;

    public MetricEventClosure(@NonNull final TaskJobContext taskJobContext,
                               @NonNull final MetricEvent metricToRecord,
                               @NonNull final MetricEvent operationMetric) {
      // All three parts are required, since the callbacks dereference them without further checks.
      if (taskJobContext == null) {
        throw new NullPointerException();
      }
      if (metricToRecord == null) {
        throw new NullPointerException();
      }
      if (operationMetric == null) {
        throw new NullPointerException();
      }
      mTaskJobContext = taskJobContext;
      mMetricToRecord = metricToRecord;
      mOperationMetric = operationMetric;
    }
  }

  /**
   * Nesting the following ResponseCallbacks in a closure to share common scope with the subclasses
   */
  public class GetConfigurationCallback extends TaskJobServiceCallback {
    @NonNull
    public final MetricEventClosure mMetricEventClosure;

    public GetConfigurationCallback(@NonNull final MetricEventClosure metricEventClosure) {
      // Java requires the super call first, so the job context is read from the closure before the
      // explicit null check runs.
      super(metricEventClosure.mTaskJobContext);
      if (metricEventClosure == null) {
        throw new NullPointerException();
      }
      mMetricEventClosure = metricEventClosure;
    }

    @Override
    public void onError(@NonNull final Throwable throwable) {
      // Configuration failures are recorded under the operation name "GetConfiguration".
      Log.e(GetConfigurationCallback.class, "[onError] Unable to get remote configuration.", throwable);
      handleServiceError(mMetricEventClosure, new ErrorInfo("GetConfiguration", throwable));
    }

    @Override
    public void onSuccess(final Object result) {
      // Casts the untyped result and delegates to the typed overload, so any result other than a
      // Configuration throws ClassCastException.
      onSuccess((Configuration) result);
    }

    public void onSuccess(@NonNull final Configuration configuration) {
      // The Nexus section is passed along the chain for MLS setup and for the schema and producer
      // ids given to the subclass.
      final NexusConfiguration nexusConfiguration = configuration.mNexusConfiguration;
      // The null check and creation happen under one lock, so concurrent callbacks create the
      // identity only once. It is built with this configuration and a new MetricsHelperFactory.
      synchronized (mGuard) {
        if (mIdentity == null) {
          final Domain domain = Domain.sCurrent;
          mIdentity =  domain.getOrRegister(Identity.class,
              new IdentityProvider(getApplicationContext(), configuration, new MetricsHelperFactory()));
        }
      }

      ((RuntimeImpl) mRuntime).getPlatformInfo(new GetPlatformInfoCallback(mMetricEventClosure, nexusConfiguration));
    }
  }

  /**
   * Receives the platform info and asks the identity for the installation id, carrying the
   * configuration forward.
   */
  public class GetPlatformInfoCallback extends TaskJobServiceCallback {
    @NonNull
    public final MetricEventClosure mMetricEventClosure;
    /**
     * Not null-checked here. A null configuration surfaces in the GetInstallationIdCallback
     * constructor, which throws.
     */
    public final NexusConfiguration mNexusConfiguration;

    public GetPlatformInfoCallback(@NonNull final MetricEventClosure metricEventClosure,
                                   final NexusConfiguration nexusConfiguration) {
      super(metricEventClosure.mTaskJobContext);
      if (metricEventClosure == null) {
        throw new NullPointerException();
      }
      mMetricEventClosure = metricEventClosure;
      mNexusConfiguration = nexusConfiguration;
    }

    @Override
    public void onError(@NonNull final Throwable throwable) {
      Log.e(GetPlatformInfoCallback.class, "[onError] Unable to get platform info.", throwable);
      handleServiceError(mMetricEventClosure, new ErrorInfo("GetPlatformInfo", throwable));
    }

    @Override
    public void onSuccess(final Object result) {
      final PlatformInfo platformInfo = (PlatformInfo) result;
      // GetConfigurationCallback assigns mIdentity before it creates this callback, so it is set
      // here.
      final Identity identity = mIdentity;
      ((IdentityCoralServiceLayer) identity).getInstallationId(MetricsReporterServiceBase.this, platformInfo,
          new GetInstallationIdCallback(mMetricEventClosure, platformInfo, mNexusConfiguration));
    }
  }

  /**
   * Handles the installation id of the device; refreshes the platform info when it is stale, sets the
   * marketplace for metrics and lets the subclass record its metrics.
   */
  public class GetInstallationIdCallback extends TaskJobServiceCallback {
    @NonNull
    public final MetricEventClosure mMetricEventClosure;
    @NonNull
    public final NexusConfiguration mNexusConfiguration;
    @NonNull
    public final PlatformInfo mPlatformInfo;

    public GetInstallationIdCallback(@NonNull final MetricEventClosure metricEventClosure,
                                     @NonNull final PlatformInfo platformInfo,
                                     @NonNull final NexusConfiguration nexusConfiguration) {
      super(metricEventClosure.mTaskJobContext);
      if (metricEventClosure == null) {
        throw new NullPointerException();
      }
      mMetricEventClosure = metricEventClosure;
      if (platformInfo == null) {
        throw new NullPointerException();
      }
      mPlatformInfo = platformInfo;
      if (nexusConfiguration == null) {
        throw new NullPointerException();
      }
      mNexusConfiguration = nexusConfiguration;
    }

    @Override
    public void onError(@NonNull final Throwable throwable) {
      Log.e(GetInstallationIdCallback.class,
          "[onError] Unable to get installation identity.",
          throwable);
      handleServiceError(mMetricEventClosure, new ErrorInfo("GetInstallationId", throwable));
    }

    @Override
    public void onSuccess(final Object result) {
      final GetInstallationIdResponse response = (GetInstallationIdResponse) result;
      // Stale info triggers a runtime refresh, and the refreshed PlatformInfo replaces
      // mPlatformInfo for all later steps. Both branches then run the same steps in the same
      // order.
      if (response.mIsPlatformInfoStale) {
        // The counter is set to 1 before the refresh runs, so it is recorded even if the refresh
        // fails.
        mMetricEventClosure.mOperationMetric.addCounter(REFRESH_PLATFORM_INFO_COUNTER, 1);
        ((RuntimeImpl) mRuntime).refresh(new ResponseCallback() {
          @Override

          public void onError(@NonNull final Throwable throwable) {
            Log.e(GetInstallationIdCallback.class,
                "[onError] Unable to refresh platform info.",
                throwable);
            // Refresh failures are recorded under "RefreshPlatformInfo" and complete the task
            // without calling the subclass.
            handleServiceError(mMetricEventClosure, new ErrorInfo("RefreshPlatformInfo", throwable));
          }

          @Override
          public void onSuccess(final Object refreshed) {
            final PlatformInfo platformInfo = (PlatformInfo) refreshed;
            Log.i(GetInstallationIdCallback.class, "[onSuccess] Successfully refreshed platform info.");
            initializeMlsReporter(platformInfo, mNexusConfiguration);
            final String obfuscatedMarketplace = platformInfo.obfuscatedMarketplace;
            ((MetricsHelperImpl) mMetricsMarketplaceSetter).setSourceMarketplaceForMetrics(
                MetricsReporterServiceBase.this, obfuscatedMarketplace);
            mNexusEventMetadata.updateNexusObfuscatedMarketplace(obfuscatedMarketplace);
            // Hands control to the subclass. The HandleServiceCompleteCallback passed here is what
            // records the outcome and completes the task.
            recordAndCompleteService(
                platformInfo,
                mMetricEventClosure,
                response.mInstallationIdentity,
                mNexusConfiguration.getDataSetSchemaId(),
                mNexusConfiguration.getProducerId(),
                new HandleServiceCompleteCallback(mMetricEventClosure));
          }
        });
      } else {
        // No refresh was needed, so the counter stays at 0 and the platform info from
        // GetPlatformInfoCallback is used.
        mMetricEventClosure.mOperationMetric.addCounter(REFRESH_PLATFORM_INFO_COUNTER, 0);
        // Same sequence as the refresh branch: MLS setup first, then marketplace, metadata update
        // and the subclass hand-off.
        initializeMlsReporter(mPlatformInfo, mNexusConfiguration);
        final String obfuscatedMarketplace = mPlatformInfo.obfuscatedMarketplace;
        ((MetricsHelperImpl) mMetricsMarketplaceSetter).setSourceMarketplaceForMetrics(
            MetricsReporterServiceBase.this, obfuscatedMarketplace);
        mNexusEventMetadata.updateNexusObfuscatedMarketplace(obfuscatedMarketplace);
        recordAndCompleteService(
            mPlatformInfo,
            mMetricEventClosure,
            response.mInstallationIdentity,
            mNexusConfiguration.getDataSetSchemaId(),
            mNexusConfiguration.getProducerId(),
            new HandleServiceCompleteCallback(mMetricEventClosure));
      }

    }
  }

  /**
   * Whether the metric was a success or failure, we should ensure TaskJobContext for the service is
   * completed.
   */
  public class HandleServiceCompleteCallback implements ResponseCallback {
    /**
     * Unlike the other callbacks, this one does not check for a null closure.
     */
    @NonNull
    public final MetricEventClosure mMetricEventClosure;

    public HandleServiceCompleteCallback(@NonNull final MetricEventClosure metricEventClosure) {
      mMetricEventClosure = metricEventClosure;
    }

    @Override
    public void onError(@NonNull final Throwable throwable) {
      // Casts the throwable to ErrorInfo, so the subclass must report failures as ErrorInfo or
      // this throws ClassCastException.
      Log.e(MetricsReporterServiceBase.class,
          "[onFailure] Unable to record metrics and complete.", ((ErrorInfo) throwable).getReason());
      handleServiceError(mMetricEventClosure, (ErrorInfo) throwable);
    }

    @Override
    public void onSuccess(@NonNull final Object result) {
      // The result must be a MetricEventClosure. Its own operation metric and job context are
      // used, not those in mMetricEventClosure.
      MetricEventClosure metricEventClosure = (MetricEventClosure) result;
      // A null error info records success by adding 1 to the success counter before the task is
      // completed.
      recordOperationalMetrics(metricEventClosure.mOperationMetric, null);
      completeTask(metricEventClosure.mTaskJobContext);
    }
  }
}
