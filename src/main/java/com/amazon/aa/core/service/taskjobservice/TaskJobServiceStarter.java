package com.amazon.aa.core.service.taskjobservice;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.aa.core.builder.settings.SettingsStoreProvider;
import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.service.TaskJobService;
import com.amazon.aa.core.concepts.interfaces.SettingsStore;
import com.amazon.aa.core.concepts.interfaces.TimeFetcher;
import com.amazon.aa.core.concepts.settings.SharedPreferencesSettingsStore;
import com.amazon.aa.core.configuration.ArcusConfigurationRefreshService;
import com.amazon.aa.core.fetcher.FetcherRefreshService;
import com.amazon.aa.core.identity.IdentityUpdateService;
import com.amazon.aa.core.metrics.ActiveUsersMetricsDispatcherService;
import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Starter Task JobService classes that require the app to be launched already.
 */
public class TaskJobServiceStarter {
    /*
        Minimum wait intervals for the given services to start. Duplicate calls to start the same
        service within the wait interval will be dropped.
    */

    public static final long ACTIVE_USERS_METRICS_DISPATCHER_MINIMUM_INTERVAL_MILLIS =
            TimeUnit.HOURS.toMillis(12);
    public static final long FETCHER_REFRESH_MINIMUM_INTERVAL_MILLIS =
            TimeUnit.HOURS.toMillis(24);
    public static final long IDENTITY_UPDATE_MINIMUM_INTERVAL_MILLIS =
            TimeUnit.HOURS.toMillis(12);
    public static final long ARCUS_CONFIGURATION_REFRESH_SERVICE_MINIMUM_INTERVAL_MILLIS =
            TimeUnit.HOURS.toMillis(24);

    /**
     * Any TaskJobService not in this map makes shouldStartService throw NullPointerException when
     * unboxing the missing interval.
     */
    public static final ImmutableMap<TaskJobService, Long> sMinimumWaitIntervalMap =
            ImmutableMap.<TaskJobService, Long>builder()
                    .put(TaskJobService.ACTIVE_USERS_METRICS_DISPATCHER_SERVICE,
                            ACTIVE_USERS_METRICS_DISPATCHER_MINIMUM_INTERVAL_MILLIS)
                    .put(TaskJobService.FETCHER_REFRESH_SERVICE,
                            FETCHER_REFRESH_MINIMUM_INTERVAL_MILLIS)
                    .put(TaskJobService.IDENTITY_UPDATE_SERVICE,
                            IDENTITY_UPDATE_MINIMUM_INTERVAL_MILLIS)
                    .put(TaskJobService.ARCUS_CONFIGURATION_REFRESH_SERVICE,
                            ARCUS_CONFIGURATION_REFRESH_SERVICE_MINIMUM_INTERVAL_MILLIS)
                    .build();

    /**
     * The in-memory map is read before shared preferences, so it is the source of truth once a
     * start is recorded in this process.
     */
    public final Map<TaskJobService, Long> mLastStartedTimeMap = new HashMap<>();
    public final Object mLock = new Object();
    public final Context mContext;
    public final TimeFetcher mTimeFetcher;
    public final SharedPreferences mSharedPreferences;
    /**
     * Guarded by mLock; makes startMapService run at most once per instance.
     */
    public boolean mHasAppStarted = false;

    /**
     * Creates a new TaskJobServiceStarter instance.
     *
     * @param context     Application context for this app.
     * @param timeFetcher Interface to get the time.
     */
    public TaskJobServiceStarter(final Context context,
                                 final TimeFetcher timeFetcher) {
        if (context == null) {
            throw new NullPointerException();
        }
        mContext = context;
        if (timeFetcher == null) {
            throw new NullPointerException();
        }
        mTimeFetcher = timeFetcher;

        // Start timestamps are kept in a private preferences file so the intervals still hold
        // after the process restarts.
        mSharedPreferences =
                mContext.getSharedPreferences("com.amazon.aa.core.service.SHARED_PREFS",
                        Context.MODE_PRIVATE);
    }

    /**
     * Gets the previous start time of a service.
     *
     * @param taskJob enumeration representing a service.
     * @return start time in milliseconds.
     */
    public final long getLastStartTime(final TaskJobService taskJob) {
        synchronized (mLock) {
            if (mLastStartedTimeMap.containsKey(taskJob)) {
                return mLastStartedTimeMap.get(taskJob);
            } else {
                // A service never started reads as 0, which makes the elapsed time large enough to
                // start it on the first check.
                return mSharedPreferences
                        .getLong(getSharedPrefsLastStartedTimestampKey(taskJob), 0);
            }
        }
    }

    public final String getSharedPrefsLastStartedTimestampKey(final TaskJobService taskJob) {
        return taskJob.mJobName;
    }

    /**
     * Returns true if a service should be started, false otherwise
     *
     * @param taskJob enumeration representing a service.
     * @return true if a service should be started, false otherwise
     */
    public final boolean shouldStartService(final TaskJobService taskJob) {
        synchronized (mLock) {
            final long previousStartTime = getLastStartTime(taskJob);

            // Example: last start at 1,000 and now at 500 gives -500, so the service starts at
            // once rather than waiting for the clock to catch up.
            final long timeSinceLastStartedFromNow = mTimeFetcher.getTimeMillis() - previousStartTime;
            if (timeSinceLastStartedFromNow < 0) {
                // The clock was set back since the last start
                return true;
            }
            // The time is read again, so this can differ slightly from the value checked above.
            final long timeSinceStartWithInitialOffset =
                    mTimeFetcher.getTimeMillis() - previousStartTime;
            // Strictly greater: exactly 12 hours (43,200,000 ms) after a start is still too early
            // for a 12 hour service.
            return timeSinceStartWithInitialOffset > sMinimumWaitIntervalMap.get(taskJob);
        }
    }

    /**
     * Start the background services if the minimum interval between starts has expired.
     * Nothing is started until the app has been launched.
     */
    public void startBackgroundServicesIfNecessary() {
        synchronized (mLock) {
            // The settings store and service starter are registered in the current domain on first
            // use and reused after.
            SettingsStore settingsStore = Domain.sCurrent.getOrRegister(
                    SettingsStore.class, new SettingsStoreProvider(mContext));
            InternalServiceStarter internalServiceStarter =
                    (InternalServiceStarter) Domain.sCurrent.getOrRegister(
                            InternalServiceStarter.class.getName(),
                            new InternalServiceStarterProvider(mContext));

            // Cannot run these services until the app has been launched
            if (((SharedPreferencesSettingsStore) settingsStore).mSettingsSharedPreferences
                    .getBoolean("HasAppLaunched", false)) {
                if (!mHasAppStarted) {
                    internalServiceStarter.startMapService();
                    mHasAppStarted = true;
                }

                // Each service is checked and started on its own, so one being inside its interval
                // does not hold back the others.
                if (shouldStartService(TaskJobService.ARCUS_CONFIGURATION_REFRESH_SERVICE)) {
                    startService(TaskJobService.ARCUS_CONFIGURATION_REFRESH_SERVICE);
                }
                if (shouldStartService(TaskJobService.ACTIVE_USERS_METRICS_DISPATCHER_SERVICE)) {
                    startService(TaskJobService.ACTIVE_USERS_METRICS_DISPATCHER_SERVICE);
                }
                if (shouldStartService(TaskJobService.FETCHER_REFRESH_SERVICE)) {
                    startService(TaskJobService.FETCHER_REFRESH_SERVICE);
                }
                if (shouldStartService(TaskJobService.IDENTITY_UPDATE_SERVICE)) {
                    startService(TaskJobService.IDENTITY_UPDATE_SERVICE);
                }
            }
        }
    }

    /** Starts a service and records the starting timestamp.
     * @param taskJobService the Service to be started
     */
    public final void startService(final TaskJobService taskJobService) {
        // Holding the lock over start and timestamp stops two callers from both starting the same
        // service inside one interval.
        synchronized (mLock) {
            switch (taskJobService) {
                case ARCUS_CONFIGURATION_REFRESH_SERVICE:
                    ArcusConfigurationRefreshService.start(mContext);
                    break;
                case ACTIVE_USERS_METRICS_DISPATCHER_SERVICE:
                    ActiveUsersMetricsDispatcherService.start(mContext);
                    break;
                case FETCHER_REFRESH_SERVICE:
                    FetcherRefreshService.start(mContext);
                    break;
                case IDENTITY_UPDATE_SERVICE:
                    IdentityUpdateService.start(mContext);
                    break;
                default:
                    // Other services are not started here and get no timestamp
                    return;
            }
            // The timestamp is recorded only after the start call returns; if start throws, no
            // time is recorded and the next check retries.
            updateLastStartTime(taskJobService);
        }
    }

    /**
     * Updates the last start time of the service in map and shared prefs.
     *
     * @param taskJob enumeration for a service
     */
    public final void updateLastStartTime(final TaskJobService taskJob) {
        synchronized (mLock) {
            final long currentTime = mTimeFetcher.getTimeMillis();
            mLastStartedTimeMap.put(taskJob, currentTime);
            // apply writes asynchronously; the in-memory map covers reads until the write lands.
            mSharedPreferences.edit()
                    .putLong(getSharedPrefsLastStartedTimestampKey(taskJob), currentTime)
                    .apply();
        }
    }
}
