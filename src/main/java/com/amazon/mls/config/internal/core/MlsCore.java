package com.amazon.mls.config.internal.core;

import com.amazon.mls.config.internal.core.processing.Task;
import com.amazon.mls.config.internal.core.processing.TaskExecutor;
import com.amazon.mls.config.internal.core.processing.TaskScheduler;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Core MLS functionality that is shared across different parts and used for both
 * periodic and immediate tasks.
 */
public class MlsCore implements TaskExecutor, TaskScheduler {
    /**
     * Also the minimum allowed period: schedule rejects any priority whose frequency is shorter
     * than this 15 000 ms.
     */
    public static long INITIAL_DELAY_TIMER_IN_MILLISECONDS = TimeUnit.SECONDS.toMillis(15);
    public final ScheduledThreadPoolExecutor executor;
    /**
     * One entry per task class and priority pair, e.g. "a.b.UploadTaskNORMAL"; a second task of
     * the same class at the same priority is silently ignored.
     */
    public final ConcurrentSkipListSet<String> alreadyScheduledTask;
    public final ConcurrentHashMap<Priority, CopyOnWriteArrayList<Task>> tasksForEachFrequency;

    /**
     * coreSize is the number of threads the executor keeps, shared by immediate and periodic
     * tasks.
     */
    public MlsCore(int coreSize) {
        executor = new ScheduledThreadPoolExecutor(coreSize);
        alreadyScheduledTask =  new ConcurrentSkipListSet<>();
        tasksForEachFrequency = new ConcurrentHashMap<>();
    }

    public void execute(final Task task) {
        Runnable taskWrapper = new Runnable() {
            @Override
            public void run() {
                task.execute();
            }
        };
        executor.execute(taskWrapper);
    }

    public void schedule(final Task task, final Priority priority) {
        final String taskId = task.getClass().getCanonicalName() + priority.name();
        // add returns false if another thread inserted the id first, so only one caller continues
        // past this check.
        if (alreadyScheduledTask.contains(taskId) || !alreadyScheduledTask.add(taskId)) {
            return;
        }

        // only the first task registered for a priority starts the periodic execution
        boolean shouldSchedule = false;
        if (tasksForEachFrequency.get(priority) == null) {
            CopyOnWriteArrayList<Task> list = new CopyOnWriteArrayList<>();
            // putIfAbsent makes exactly one thread create the list and start the periodic run for
            // this priority.
            if (tasksForEachFrequency.putIfAbsent(priority, list) == null) {
                shouldSchedule = true;
            }
        }

        CopyOnWriteArrayList<Task> tasksList = tasksForEachFrequency.get(priority);
        if (shouldSchedule) {
            long frequencyInMillis = priority.timeUnit.toMillis(priority.frequency);
            // If this throws, the task id is already recorded and the empty list stays in the map,
            // so later calls for the same priority neither schedule nor throw.
            if (frequencyInMillis >= INITIAL_DELAY_TIMER_IN_MILLISECONDS) {
                executor.scheduleAtFixedRate(new TaskWrapper(tasksList), INITIAL_DELAY_TIMER_IN_MILLISECONDS,
                    frequencyInMillis, TimeUnit.MILLISECONDS);
            } else {
                throw new IllegalArgumentException(String.format(Locale.US,
                    "The frequency should be at least %d but received %d",
                    INITIAL_DELAY_TIMER_IN_MILLISECONDS, frequencyInMillis));
            }
        }

        // Added after scheduling; the first run is 15 s away, so the task is normally in the list
        // before it runs.
        tasksList.add(task);
    }

    /**
     * Wraps multiple tasks into a single runnable that executes them sequentially.
     * The underlying list is expected to be thread safe.
     */
    public static class TaskWrapper implements Runnable {
        public final CopyOnWriteArrayList<Task> tasks;

        public TaskWrapper(CopyOnWriteArrayList<Task> tasks) {
            this.tasks = tasks;
        }

        @Override
        public void run() {
            // Iterates a snapshot of the copy-on-write list, so tasks added during a run are
            // picked up on the next one; a runtime exception from one task does not skip the rest
            // or stop further periodic runs.
            for (Task task : tasks) {
                try {
                    task.execute();
                } catch (RuntimeException ignored) {
                    // keep running the remaining tasks and the periodic schedule
                }
            }
        }
    }
}
