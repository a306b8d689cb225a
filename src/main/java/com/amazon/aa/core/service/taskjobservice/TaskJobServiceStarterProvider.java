package com.amazon.aa.core.service.taskjobservice;

import android.content.Context;

import com.amazon.aa.core.common.environment.Domain;
import com.amazon.aa.core.concepts.interfaces.TimeFetcher;

/**
 * Provides an instance of TaskJobServiceStarter that uses the system clock.
 */
public class TaskJobServiceStarterProvider implements Domain.Provider<TaskJobServiceStarter> {
    public final Context mContext;

    /**
     * Instantiates a new TaskJobServiceStarterProvider.
     *
     * @param context application context, must not be null
     */
    public TaskJobServiceStarterProvider(final Context context) {
        if (context == null) {
            throw new NullPointerException();
        }
        this.mContext = context;
    }

    @Override
    public TaskJobServiceStarter provide() {
        return new TaskJobServiceStarter(
                mContext, new TimeFetcher() {
            @Override
            public long getTimeMillis() {
                // Wall clock time, which can move backwards; shouldStartService treats a negative
                // elapsed time as due.
                return System.currentTimeMillis();
            }
        }
        );
    }
}
