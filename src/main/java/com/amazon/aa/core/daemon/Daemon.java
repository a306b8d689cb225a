package com.amazon.aa.core.daemon;

/**
 * enum definition for daemons
 *
 */
public enum Daemon {
    /**
     * Settings State Notifier daemon.
     */
    SettingsStateNotifier(2, "settingsStateNotifier");

    /**
     * JobId for the daemon.
     */
    public final int mJobId;

    /**
     * Daemon/Job name. It is the key that identifies the job in the daemon configuration.
     * This name is case sensitive.
     */
    public final String mJsonKey;

    /**
     * Enum definition for Daemon
     * @param jobId Daemon jobId
     * @param jsonKey job/task name - case sensitive
     */
    Daemon(final int jobId, final String jsonKey) {
        // The job id doubles as the JobScheduler job id, so it must be unique across daemons and
        // stable between releases, or persisted jobs get matched to the wrong daemon.
        mJobId = jobId;
        mJsonKey = jsonKey;
    }
}
