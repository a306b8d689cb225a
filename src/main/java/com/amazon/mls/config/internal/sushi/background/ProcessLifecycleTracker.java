/*
 * Reports process-level foreground and background changes to registered listeners by counting how
 * many activities are currently resumed. Activity lifecycle callbacks raise and lower the counter.
 * A drop to zero posts a delayed task on the main looper, and only that task reports background. A
 * resume inside the delay cancels the pending task. The only way to create the tracker is init,
 * and getInstance returns it.
 */
package com.amazon.mls.config.internal.sushi.background;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;


import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks whether the process is in the foreground or background by counting resumed activities
 * and notifies the registered listeners when the state changes.
 */
public final class ProcessLifecycleTracker {
    /**
     * Listener callback.
     */
    public interface LifecycleListener {
        void onForeground();

        void onBackground();
    }

    /**
     * Set only by init, which creates at most one tracker per process; getInstance returns null
     * until init has run.
     */
    public static ProcessLifecycleTracker sInstance;

    public final Handler mainThreadLooperHandler;
    public final Runnable taskRealGoingToBackgroundDetected;

    public final CopyOnWriteArrayList<LifecycleListener> lifecycleListeners;
    /**
     * Number of activities currently resumed; read and written by the lifecycle callbacks and by
     * the delayed task on the main looper.
     */
    public int resumedCounter;
    /**
     * True while the last reported state is background; it starts true so that the very first
     * resumed activity reports foreground.
     */
    public boolean backgroundMessageSent;

    public ProcessLifecycleTracker(Application application) {
        resumedCounter = 0;
        backgroundMessageSent = true;
        lifecycleListeners = new CopyOnWriteArrayList<>();
        mainThreadLooperHandler = new Handler(Looper.getMainLooper());

        application.registerActivityLifecycleCallbacks(new EmptyActivityLifecycleCallback() {
            @Override
            public void onActivityResumed(Activity activity) {
                resumedCounter++;

                // Only the change from zero to one resumed activity matters. If background was
                // already reported, listeners hear foreground; otherwise a background report is
                // still pending and is cancelled, so switching activities quickly produces no
                // events.
                if (resumedCounter == 1) {
                    if (backgroundMessageSent) {
                        handleNotification(true);
                        backgroundMessageSent = false;
                    }
                    else {
                        mainThreadLooperHandler.removeCallbacks(taskRealGoingToBackgroundDetected);
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                resumedCounter--;

                if (resumedCounter == 0) {
                    // Wait before reporting background, in case another activity resumes right away
                    mainThreadLooperHandler.postDelayed(
                            taskRealGoingToBackgroundDetected,
                            700L
                    );
                }
            }
        });

        taskRealGoingToBackgroundDetected = new Runnable() {
            @Override
            public void run() {
                // Re-checks the counter because an activity may have resumed after the task was
                // posted; only a count that is still zero is reported as background.
                if (resumedCounter == 0) {
                    backgroundMessageSent = true;
                    handleNotification(false);
                }
            }
        };
    }

    public static synchronized ProcessLifecycleTracker getInstance() {
        return sInstance;
    }

    public static synchronized void init(Application app) {
        if (sInstance == null) {
            sInstance = new ProcessLifecycleTracker(app);
        }
    }

    /**
     * Notifies the listeners that the app moved to the foreground or to the background.
     *
     * @param isForeground is this Event a Foreground Event
     */
    public final void handleNotification(boolean isForeground) {
        // CopyOnWriteArrayList iterates over a snapshot, so listeners added or removed during a
        // callback do not disturb this loop.
        for (LifecycleListener l : lifecycleListeners) {
            if (isForeground) {
                l.onForeground();
            } else {
                l.onBackground();
            }
        }
    }
}
