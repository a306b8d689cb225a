/*
 * Refreshes the locally stored list of supported domains from a remote fetcher and reports each
 * run's outcome in one anonymous metric event. start schedules a one-off first run.
 * getRecurringSchedulingJobInfo builds the recurring job with a 24–25 hour window and the network
 * type read from shared preferences. runTask resolves its collaborators from the current Domain,
 * zeroes the counters and requests the configuration; GetConfigurationCallback then starts the
 * domains fetch, and GetSupportedDomainsCallback compares ETags and rewrites the whitelist table.
 * Shared preferences carry state between runs: "RequiredNetworkType" and the last stored ETag
 * under "ResourceHash".
 */
package com.amazon.aa.core.fetcher;

import static com.google.common.base.Preconditions.checkNotNull;

import common.support.util.helpers.DomainLookup;

import android.app.job.JobInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;

import com.amazon.aa.core.builder.configuration.TopLevelConfigurationSourceProvider;
import com.amazon.aa.core.builder.metrics.MetricsHelperFactoryProvider;
import com.amazon.aa.core.common.configuration.ConfigurationSource;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.common.service.TaskJobService;
import com.amazon.aa.core.common.service.TaskJobServiceBase;
import com.amazon.aa.core.concepts.configuration.Configuration;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.core.metrics.MetricsHelperFactory;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.base.Optional;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Scheduler service to refresh the list of supported domains.
 * The list is refetched every 24 hours via JobService.
 */
public class FetcherRefreshService extends TaskJobServiceBase {
    /**
     * The first job may run anywhere from 1 to 60 seconds after start.
     */
    public static final long FIRST_START_MIN_WAIT_INTERVAL = TimeUnit.SECONDS.toMillis(1);
    public static final long FIRST_START_MAX_WAIT_INTERVAL = TimeUnit.SECONDS.toMillis(60);
    /**
     * Later runs fall in a 24 to 25 hour window, giving the scheduler a one-hour slack.
     */
    public static final long MINIMUM_JOB_WAIT_INTERVAL = TimeUnit.HOURS.toMillis(24);
    public static final long MAXIMUM_JOB_WAIT_INTERVAL = TimeUnit.HOURS.toMillis(25);

    public AnonymousMetricsHelper mMetricsHelper;
    public ConfigurationSource<Configuration> mConfigurationSource;
    /**
     * Holds "RequiredNetworkType", which is written by GetConfigurationCallback and read when
     * scheduling, and "ResourceHash", the ETag of the stored list.
     */
    public SharedPreferences mSharedPreferences;
    /**
     * Filled lazily on the first successful configuration and then reused by later runs in the
     * same service instance.
     */
    public TaggedContentFetcher<List<String>> mSupportedDomainsFetcher;
    public SupportedDomainsStore mSupportedDomainStore;

    /**
     * No extras are passed here, so the first job carries no network type; only the recurring job
     * built below reads the preference.
     */
    public static void start(@NonNull Context context) {
        checkNotNull(context);

        TaskJobServiceBase.start(
                context,
                TaskJobServiceBase.buildBasicJobInfo(
                        context,
                        FetcherRefreshService.class,
                        TaskJobService.FETCHER_REFRESH_SERVICE,
                        Optional.absent(),
                        FIRST_START_MIN_WAIT_INTERVAL,
                        FIRST_START_MAX_WAIT_INTERVAL));
    }

    @Override
    public Optional<JobInfo> getRecurringSchedulingJobInfo(@NonNull Context context) {
        checkNotNull(context);

        // This method may be called before runTask has opened the preferences, so it opens them
        // itself when the field is still null.
        if (mSharedPreferences == null) {
            mSharedPreferences = getSharedPreferences("com.amazon.aa.contenthandler.provider.SHARED_PREFS", MODE_PRIVATE);
        }

        PersistableBundle extra = new PersistableBundle();
        // The value is null until a configuration marked wifi-only has stored "WIFI". In that case
        // the extra holds no network type.
        extra.putString(
                "NETWORK_TYPE",
                mSharedPreferences.getString("RequiredNetworkType",
                                             null));

        Optional<PersistableBundle> extraOptional = Optional.of(extra);

        return Optional.of(
                TaskJobServiceBase.buildBasicJobInfo(
                        context,
                        FetcherRefreshService.class,
                        TaskJobService.FETCHER_REFRESH_SERVICE,
                        extraOptional,
                        MINIMUM_JOB_WAIT_INTERVAL,
                        MAXIMUM_JOB_WAIT_INTERVAL));
    }

    @Override
    public void runTask(TaskJobContext taskJobContext) {
        checkNotNull(taskJobContext);

        final Context applicationContext = this.getApplicationContext();

        Domain domain = Domain.sCurrent;

        // The configuration source, supported-domains store and metrics factory are fetched with
        // getOrRegister on the current Domain. The inline provider builds a SupportedDomainsStore
        // from the application context.
        mConfigurationSource = domain.getOrRegister(
                TopLevelConfigurationSourceProvider.TOP_LEVEL_CONFIGURATION_SOURCE_NAME,
                new TopLevelConfigurationSourceProvider(applicationContext));

        Domain.Provider<SupportedDomainsStore> storeProvider = new Domain.Provider<SupportedDomainsStore>() {
            @Override
            public SupportedDomainsStore provide() {
                return new SupportedDomainsStore(applicationContext);
            }
        };
        mSupportedDomainStore = domain.getOrRegister(SupportedDomainsStore.class.getName(), storeProvider);

        MetricsHelperFactoryProvider metricsHelperFactoryProvider = new MetricsHelperFactoryProvider();
        MetricsHelperFactory metricsHelperFactory =
                domain.getOrRegister(MetricsHelperFactory.class.getName(), metricsHelperFactoryProvider);
        mMetricsHelper = metricsHelperFactory.getAnonymousMetricsHelper();

        mSharedPreferences = getSharedPreferences(
                "com.amazon.aa.contenthandler.provider.SHARED_PREFS",
                MODE_PRIVATE);

        MetricEvent metricEvent = mMetricsHelper.newAnonymousMetricEvent(
                FetcherRefreshService.this,
                "FetcherRefreshService");
        // Every counter is added at zero first, because each run increments only some of them. A
        // run that fails at the configuration step, for example, still reports GetSupportedDomains
        // at 0.
        metricEvent.addCounter("FetcherRefreshService.SupportedDomainsRefresh.Error", 0);
        metricEvent.addCounter("FetcherRefreshService.SupportedDomainsRefresh.Success", 0);
        metricEvent.addCounter("FetcherRefreshService.GetConfiguration.Error", 0);
        metricEvent.addCounter("FetcherRefreshService.GetConfiguration.Success", 0);
        metricEvent.addCounter("FetcherRefreshService.GetSupportedDomains.Error", 0);
        metricEvent.addCounter("FetcherRefreshService.GetSupportedDomains.Success", 0);

        // This call starts the asynchronous chain. Recording the metric and completing the task
        // are left to the callbacks.
        mConfigurationSource.getConfiguration(new GetConfigurationCallback(taskJobContext, metricEvent));
    }

    /**
     * Callers pass operations with a leading dot, as in ".GetConfiguration", and the status also
     * starts with a dot. This yields names of the form
     * FetcherRefreshService.GetConfiguration.Success, matching the counters zeroed in runTask.
     */
    public final void incrementCounter(@NonNull MetricEvent metricEvent,
                                       @NonNull String operation,
                                       final boolean success) {
        String status;
        if (success) {
            status = ".Success";
        } else {
            status = ".Error";
        }
        metricEvent.incrementCounter(
                DomainLookup.concat("FetcherRefreshService",
                  operation,
                  status), 1);
    }

    public class GetConfigurationCallback extends TaskJobServiceBase.TaskJobServiceCallback {
        public final MetricEvent mMetricEvent;

        public GetConfigurationCallback(@NonNull TaskJobContext taskJobContext,
                                        @NonNull MetricEvent metricEvent) {
            super(taskJobContext);
            mMetricEvent = metricEvent;
        }

        @Override
        public void onSuccess(Object result) {
            final Configuration configuration = (Configuration) result;

            incrementCounter(mMetricEvent, ".GetConfiguration", true);

            // Storing "WIFI" here affects only the next recurring job, which reads it in
            // getRecurringSchedulingJobInfo. The fetch in this run proceeds on whatever network is
            // current.
            if (configuration.mTaskJobServiceConfiguration.isWifiOnly(TaskJobService.FETCHER_REFRESH_SERVICE)) {
                // If the configuration is set to wifi only download the whitelist on wifi.
                mSharedPreferences
                        .edit()
                        .putString("RequiredNetworkType", "WIFI")
                        .apply();
            }

            // The configuration passed to the provider comes from the run that first fills this
            // field. Later runs keep the existing fetcher.
            if (mSupportedDomainsFetcher == null) {
                Domain domain = Domain.sCurrent;
                mSupportedDomainsFetcher = domain.getOrRegister(
                        "SupportedDomains",
                        new SupportedDomainsFetcherProvider(getApplicationContext(), configuration));
            }

            // Fetch with the stored etag if there is one, else fetch the object contents.
            GetSupportedDomainsCallback callback = new GetSupportedDomainsCallback(mTaskJobContext, mMetricEvent);
            final String etag = mSharedPreferences.getString(
                    "ResourceHash", null);
            TaggedContentFetcher<List<String>> fetcher = mSupportedDomainsFetcher;
            // With a stored ETag the fetcher's etag-aware fetch is used. On a first run, with no
            // ETag yet, GetObjectContents is queued directly on the fetcher's executor. Both paths
            // report to the same callback.
            if (etag != null) {
                ((S3BackedFetcherBase) fetcher).fetch(etag, callback);
            } else {
                S3BackedFetcherBase base = (S3BackedFetcherBase) fetcher;
                base.mExecutor.execute(base.new GetObjectContents(callback));
            }
        }

        @Override
        public void onError(Throwable error) {
            // A configuration failure counts as a failed refresh too. No fetch is attempted and
            // the stored list stays unchanged.
            Log.e(GetConfigurationCallback.class, "[handleError]", error);

            incrementCounter(mMetricEvent, ".GetConfiguration", false);
            incrementCounter(mMetricEvent, ".SupportedDomainsRefresh", false);

            mMetricsHelper.recordAnonymousMetricEvent(getApplicationContext(), mMetricEvent);

            completeTask(mTaskJobContext);
        }
    }

    public class GetSupportedDomainsCallback extends TaskJobServiceBase.TaskJobServiceCallback {
        public final MetricEvent mMetricEvent;

        public GetSupportedDomainsCallback(@NonNull TaskJobContext taskJobContext,
                                           @NonNull MetricEvent metricEvent) {
            super(taskJobContext);
            mMetricEvent = metricEvent;
        }

        @Override
        public void onSuccess(Object result) {
            final TaggedContent<List<String>> supportedDomainsManifest =
                    (TaggedContent<List<String>>) result;
            incrementCounter(mMetricEvent, ".GetSupportedDomains", true);

            String etag = supportedDomainsManifest.mETag;
            // A matching ETag means the remote list is unchanged. The run counts as a successful
            // refresh without touching the database or preferences.
            if (etag.equals(mSharedPreferences.getString(
                    "ResourceHash", null))) {
                // Supported Domains whitelist same on server as local;
                // don't store, just confirm that we're up-to-date.
                incrementCounter(mMetricEvent, ".SupportedDomainsRefresh", true);

                mMetricsHelper.recordAnonymousMetricEvent(getApplicationContext(), mMetricEvent);

                completeTask(mTaskJobContext);
            } else {
                // When the result has no content, the table is left as it is, but the new ETag
                // below is still stored and the refresh is counted as a success.
                if (supportedDomainsManifest.getContent().isPresent()) {
                    // Store new supported domains data for future reference.
                    List<String> domains = supportedDomainsManifest.getContent().get();
                    SQLiteDatabase writableDatabase = mSupportedDomainStore.mDatabaseHelper.getWritableDatabase();
                    // The insert is compiled once, then rebound and executed for each domain.
                    SQLiteStatement statement = writableDatabase.compileStatement("INSERT INTO whitelist (domain) VALUES (?)");
                    // The delete and all inserts commit together. If any insert throws,
                    // endTransaction runs without setTransactionSuccessful and rolls everything
                    // back, so the previous whitelist survives.
                    writableDatabase.beginTransaction();
                    try {
                        writableDatabase.delete("whitelist", null, null);
                        // Copying into a HashSet drops duplicates, so ["a.com", "a.com", "b.com"]
                        // yields two rows. Insertion order is not kept.
                        for (String domainName : new HashSet<>(domains)) {
                            statement.clearBindings();
                            statement.bindString(1, domainName);
                            statement.execute();
                        }
                        writableDatabase.setTransactionSuccessful();
                    } finally {
                        writableDatabase.endTransaction();
                    }
                }

                // Update the stored ETag.
                mSharedPreferences
                        .edit()
                        .putString(
                                "ResourceHash",
                                etag)
                        .apply();

                // The success counter and metric record come only after the ETag is saved, and
                // completeTask is called last.
                incrementCounter(mMetricEvent, ".SupportedDomainsRefresh", true);

                mMetricsHelper.recordAnonymousMetricEvent(getApplicationContext(), mMetricEvent);

                completeTask(mTaskJobContext);
            }
        }

        @Override
        public void onError(Throwable error) {
            // A fetch failure leaves both the table and the stored ETag unchanged, so the next run
            // retries with the previous ETag.
            Log.e(GetSupportedDomainsCallback.class, "[handleError]", error);

            incrementCounter(mMetricEvent, ".GetSupportedDomains", false);
            incrementCounter(mMetricEvent, ".SupportedDomainsRefresh", false);

            mMetricsHelper.recordAnonymousMetricEvent(getApplicationContext(), mMetricEvent);

            completeTask(mTaskJobContext);
        }
    }
}
