/*
 * Reports an engagement metric at most once per configured interval, using two gates.
 * logActiveUserMetrics first throttles in memory by elapsed realtime. It then runs the nested
 * runnable on the calling thread, and the runnable checks a wall-clock timestamp stored in default
 * shared preferences under the event name plus "_time". The metric is published only when that
 * persisted interval has also passed. Subclasses supply the names and interval and may add
 * conditions before delegating to logActiveUserMetrics.
 */
package com.amazon.aa.core.metrics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.common.logging.Log;
import com.amazon.aa.core.databus.concepts.EventType;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisher;
import com.amazon.aa.core.engagement_metrics.EngagementMetricsPublisherProvider;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.util.concurrent.TimeUnit;

/**
 * This class will be responsible for posting the metrics to the metrics service.
 */
public abstract class FrequencyMetricsUtil {
    /**
     * Holds 48 (hours), and updateMetric uses it as a divisor rather than as a duration: on a
     * debuggable build a one-day interval of 86,400,000 ms becomes 1,800,000 ms, that is 30
     * minutes.
     */
    public static final long DEBUG_TIME_INTERVAL =
            TimeUnit.HOURS.convert(2, TimeUnit.DAYS); // 2 days in hours
    public final String mMetricSourceName;
    public final String mEventName;
    public final String mEventLocation;
    public final long mIntervalMillis;
    /**
     * Elapsed-realtime value of the last check that passed the in-memory gate; 0 means no check
     * has passed yet in this process, since the value is never persisted.
     */
    public long mLastLogCheckTime;
    /**
     * Created by the first call that passes the gate and reused afterwards, so its context comes
     * from that first call; it is only touched under the instance lock taken by
     * logActiveUserMetrics.
     */
    public LogFrequencyMetricsRunnable mRunnable;

    public FrequencyMetricsUtil(
            final String metricSourceName,
            final String eventName,
            final String eventLocation,
            final long intervalMillis) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(metricSourceName));
        Preconditions.checkArgument(!Strings.isNullOrEmpty(eventName));
        Preconditions.checkArgument(!Strings.isNullOrEmpty(eventLocation));
        // A zero or negative interval is rejected because with it every call would pass both the
        // in-memory and the persisted check.
        Preconditions.checkArgument(intervalMillis > 0);

        mMetricSourceName = metricSourceName;
        mEventName = eventName;
        mEventLocation = eventLocation;
        mIntervalMillis = intervalMillis;
        mLastLogCheckTime = 0;
    }

    /**
     * Posts frequency metrics to the metrics service, at most once per interval of elapsed
     * realtime.
     * @param context caller context
     */
    public synchronized void logActiveUserMetrics(final Context context) {
        // Elapsed realtime is monotonic and ignores wall-clock changes, so this gate is unaffected
        // by the user changing the system time; it compares against the unscaled mIntervalMillis,
        // so the debug divisor in updateMetric does not shorten it.
        final long now = SystemClock.elapsedRealtime();

        if ((mLastLogCheckTime == 0)
                || ((now - mLastLogCheckTime) >= mIntervalMillis)) {
            if (mRunnable == null) {
                mRunnable = new LogFrequencyMetricsRunnable(context);
            }
            // The check time advances even when run() ends up not publishing, so within this
            // process the persisted check is repeated only after another full interval.
            mLastLogCheckTime = now;
            // Runs synchronously on the caller's thread while the instance lock is held; nothing
            // is posted to an executor.
            mRunnable.run();
        }
    }

    /**
     * Non-static inner class, so it reads mEventName, mIntervalMillis, mMetricSourceName and
     * mEventLocation from its enclosing instance.
     */
    public class LogFrequencyMetricsRunnable implements Runnable {
        public final Context mContext;
        public final EngagementMetricsPublisher mEngagementMetricsPublisher;

        public LogFrequencyMetricsRunnable(final Context context) {
            // Keeps the application context so the runnable, which lives as long as its owner,
            // holds no activity or other short-lived context.
            mContext = context.getApplicationContext();
            // Obtains the publisher from Domain.sCurrent through getOrRegister, supplying a
            // provider built on the application context.
            mEngagementMetricsPublisher = Domain.sCurrent
                    .getOrRegister(
                            EngagementMetricsPublisher.class,
                            new EngagementMetricsPublisherProvider(mContext));
        }

        @Override
        public void run() {
            final SharedPreferences preferences =
                    PreferenceManager.getDefaultSharedPreferences(mContext);

            // record the frequency metric once its interval has elapsed
            try {
                final long nowMillis = System.currentTimeMillis();
                // The preference key is the event name plus "_time", so instances with different
                // event names keep separate timestamps; the metric is published only when
                // updateMetric returns true.
                if (updateMetric(
                        preferences,
                        String.format("%s_time", mEventName),
                        mIntervalMillis,
                        mEventName,
                        nowMillis)) {
                    mEngagementMetricsPublisher.recordEngagementMetric(
                            "FrequencyMetric",
                            mEventName,
                            mMetricSourceName,
                            true,
                            ImmutableList.of(Feature.ActivePing),
                            EventType.DailyActivePing,
                            mEventLocation,
                            null,
                            null,
                            null,
                            null);
                }
            } catch (Exception ex) {
                // Any exception from the preferences access or the publisher is logged and
                // swallowed, so logActiveUserMetrics never sees a failure; the exception object
                // itself is not passed to the log.
                Log.e(
                        FrequencyMetricsUtil.class,
                        "There was an error recording the frequency metrics");
            }
        }

        public final boolean updateMetric(
                final SharedPreferences preferences,
                final String key,
                final long interval,
                final String name,
                final long nowMillis) {
            // FLAG_DEBUGGABLE marks a debuggable build; only then is the interval divided by
            // DEBUG_TIME_INTERVAL.
            final boolean isDebuggable =
                    (0 != (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
            final long actualInterval =
                    isDebuggable
                            ? (interval / DEBUG_TIME_INTERVAL)
                            : interval;

            boolean isActiveUser = false;
            boolean needsUpdate = true;
            // With no stored value the default is nowMillis minus actualInterval, which makes
            // elapsedMillis exactly actualInterval, so the very first run counts as active and
            // stores nowMillis.
            final long lastMillis = preferences.getLong(key, (nowMillis - actualInterval));

            // A stored time in the future means the wall clock moved backwards; nothing is
            // reported, but needsUpdate stays true, so the stored value is reset to nowMillis and
            // the next interval counts from there.
            if (lastMillis > nowMillis) {
                Log.d(FrequencyMetricsUtil.class, String.format("[%s] system time change detected", name));
            } else {
                final long elapsedMillis = nowMillis - lastMillis;
                // Example: interval 86,400,000, stored 1,000, now 50,000,000 gives elapsed
                // 49,999,000, below the interval, so nothing is reported and the stored time stays
                // at 1,000 to keep counting from there.
                if (elapsedMillis < actualInterval) {
                    Log.d(
                            FrequencyMetricsUtil.class,
                            String.format("[%s] no update - %d ms elapsed (interval:%d ms)",
                                    name,
                                    elapsedMillis,
                                    actualInterval));
                    needsUpdate = false;
                } else {
                    Log.d(
                            FrequencyMetricsUtil.class,
                            String.format("[%s] incrementing - %d ms elapsed (interval:%d ms)",
                                    name,
                                    elapsedMillis,
                                    actualInterval));
                    isActiveUser = true;
                }
            }

            if (needsUpdate) {
                // apply() writes in the background; the returned result does not wait for the
                // write to finish.
                preferences.edit().putLong(key, nowMillis).apply();
            }
            return isActiveUser;
        }

    }

}
