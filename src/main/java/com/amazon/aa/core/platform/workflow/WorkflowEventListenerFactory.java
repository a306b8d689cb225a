package com.amazon.aa.core.platform.workflow;

import android.content.Context;

import com.amazon.aa.core.common.validate.Validator;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;

/**
 * Factory to create WorkflowEventListener
 */
public class WorkflowEventListenerFactory {

    /** Context object provided by the app's runtime */
    private final Context mContext;

    private final AnonymousMetricsHelper mAnonymousMetricsHelper;
    /**
     * Standard constructor
     *
     * @param context Context object provided by the app's runtime
     * @param anonymousMetricsHelper using to record the metrics
     */
    public WorkflowEventListenerFactory(final Context context, final AnonymousMetricsHelper anonymousMetricsHelper) {
        // Both arguments are checked here so a bad value fails at construction rather than when
        // create() is called.
        Validator.get()
                .notNull("context", context)
                .notNull("anonymousMetricsHelper", anonymousMetricsHelper);
        mContext = context;
        mAnonymousMetricsHelper = anonymousMetricsHelper;
    }

    /**
     * Creates a {@link WorkflowEventListener} to track set of events.
     *
     * @return WorkflowEventListener instance
     */
    public WorkflowEventListener create() {
        // Each call returns a new recorder with its own metric event and event set, so every
        // workflow needs its own create().
        return new WorkflowStateMetricRecorder(mContext,mAnonymousMetricsHelper);
    }
}
