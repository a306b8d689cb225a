package com.amazon.aa.core.service;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.common.service.Task;
import com.amazon.aa.core.common.service.TaskExecutor;
import com.amazon.aa.core.concepts.settings.SharedPreferencesSettingsStore;
import com.amazon.aa.core.daemon.SettingsStateNotifierTask;

/**
 * A simple task executor that is based on a single handler.
 */
public final class SingleHandlerTaskExecutor implements TaskExecutor {
    /**
     * This handler is passed to the tasks this executor runs.
     */
    public final Handler mHandler;

    /**
     * Constructs a task executor with a single handler.
     *
     * @param handler - handler passed to the performed tasks
     */
    public SingleHandlerTaskExecutor(@NonNull final Handler handler) {
        if (handler == null) {
            throw new NullPointerException();
        }
        mHandler = handler;
    }

    /**
     * Runs a settings state notifier task with the executor's handler.
     */
    public final class RunTask implements Runnable {
        public final Task mTask;
        public final ResponseCallback<Void, Throwable> mCallback;

        public RunTask(@NonNull final Task task,
                @NonNull final ResponseCallback<Void, Throwable> callback) {
            mTask = task;
            mCallback = callback;
        }

        @Override
        public void run() {
            // Any task other than SettingsStateNotifierTask fails here with ClassCastException.
            final SettingsStateNotifierTask task = (SettingsStateNotifierTask) mTask;
            if (mHandler == null) {
                throw new NullPointerException();
            }
            if (mCallback == null) {
                throw new NullPointerException();
            }
            // The error and browser counters are set to zero first, so every run reports them even
            // when nothing else happens.
            task.mMetricEvent.addCounter("GetAvailableApplcations.Error", 0.0);
            task.mMetricEvent.addCounter("NoSupportedBorwserInstalled", 0.0);
            task.mMetricEvent.addCounter("ExternalBrowserEnabled", 0.0);
            task.mMetricEvent.addCounter("ContentProviderBrowserEnabled", 0.0);
            // Nothing to notify while in the foreground or once a match has been shown
            if (task.mForegroundStatus.isInForeground()) {
                mCallback.onSuccess(null);
            } else if (!((SharedPreferencesSettingsStore) task.mSettingsStore).isDisclosureAccepted()) {
                task.mSettingsNotificationManager.showNotDisclosedNotification();
                mCallback.onSuccess(null);
            } else if (task.mSettingsNotificationManager.mSharedPreferences
                    .getBoolean("MATCH_SHOWN", false)) {
                mCallback.onSuccess(null);
            } else {
                // Only this branch completes asynchronously; the callback is handed on and called
                // once the available applications arrive.
                task.mApplicationSettingsManager.getAvailableApplications(
                        task.new GetAvailableApplicationsCallback(mHandler, mCallback));
            }
        }
    }
}
