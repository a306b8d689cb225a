package com.amazon.aa.core.common.service;

import com.amazon.aa.core.common.environment.Domain;

/**
 * This is the job scheduler factory provider. It provides {@link JobSchedulerFactory}
 *
 */
public class JobSchedulerFactoryProvider implements Domain.Provider {

    /**
     * Provide jobScheduler factory instance.
     */
    @Override
    public Object provide() {
        // A new factory per call, but Domain.getOrRegister keeps only the first, so one instance
        // is shared per domain.
        return new JobSchedulerFactory();
    }
}
