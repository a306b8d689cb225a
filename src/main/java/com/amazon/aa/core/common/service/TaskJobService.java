package com.amazon.aa.core.common.service;

/**
 * It records all the registered task jobs. All new tasks need to add here with corresponding
 * job id and job name.
 *
 */
public enum TaskJobService {
    /**
     * Job ids must be unique across entries, because JobScheduler replaces any pending job that
     * has the same id.
     */
    ACTIVE_USERS_METRICS_DISPATCHER_SERVICE(315761463, "activeUsersMetricsDispatcherService"),
    ANONYMOUS_REPORTER_SERVICE(315761464, "anonymousReporterService"),
    ARCUS_CONFIGURATION_REFRESH_SERVICE(315761465, "arcusConfigurationRefreshService"),
    FETCHER_REFRESH_SERVICE(315761472, "fetcherRefreshService"),
    IDENTITY_UPDATE_SERVICE(315761473, "identityUpdateService"),
    NON_ANONYMOUS_REPORTER_SERVICE(315761474, "nonAnonymousReporterService");

    public final int mJobID;

    /**
     * Name is used for configuring this job's behavior.
     */
    public final String mJobName;

    TaskJobService(final int jobID, final String jobName) {
        mJobID = jobID;
        // Job names are the keys looked up in TaskJobServiceConfiguration.
        mJobName = jobName;
    }
}
