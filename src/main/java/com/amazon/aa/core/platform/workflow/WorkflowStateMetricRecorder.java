/*
 * Collects the distinct (UriSource, ProductFunnelStage) pairs reported during one comparison
 * workflow and, on completion, emits them as counters in a single anonymous metric event.
 * Construction creates the event and pre-registers a zero counter for every source, stage and
 * final-status combination, so combinations that are never reached still report zero. onEvent only
 * adds a pair to a set under a lock. onCompleted moves the state guard to COMPLETED, then, under
 * the same lock, adds 1 per collected pair for the final status and records the event.
 */
package com.amazon.aa.core.platform.workflow;

import android.content.Context;

import com.amazon.aa.core.common.code.StateGuard;
import com.amazon.aa.core.common.validate.Validator;
import com.amazon.aa.core.concepts.pcomp.UriSource;
import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.aa.core.runtime.RuntimeStaticConfiguration;
import com.amazon.client.metrics.MetricEvent;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Workflow State Metric Recorder
 */
public class WorkflowStateMetricRecorder implements WorkflowEventListener {

    /**
     * Lock guarding the event set and the metric event
     */
    private final Object mGuard = new Object();

    private final Context mContext;

    private final AnonymousMetricsHelper mAnonymousMetricHelper;

    private final MetricEvent mMetricEvent;

    /**
     * Set semantics collapse repeated reports, so each pair adds at most 1 per completion no
     * matter how often it was reported.
     */
    private final Set<WorkflowEvent> mEventSet;

    private final StateGuard<MetricRecorderStates> mStateGuard;

    private final String mVersion;

    /**
     * Constructor
     *
     * @param context Context object provided by the app's runtime
     * @param anonymousMetricsHelper using to record the metrics
     */
    public WorkflowStateMetricRecorder(Context context, AnonymousMetricsHelper anonymousMetricsHelper) {
        Validator.get()
                .notNull("context", context)
                .notNull("anonymousMetricsHelper", anonymousMetricsHelper);
        mContext = context;
        mAnonymousMetricHelper = anonymousMetricsHelper;
        mMetricEvent = mAnonymousMetricHelper.newAnonymousMetricEvent(mContext, "ComparisonWorkflow");
        mEventSet = new HashSet<>();
        mStateGuard = new StateGuard<MetricRecorderStates>().apply(MetricRecorderStates.STARTED);
        mVersion = RuntimeStaticConfiguration.getVersion();
        // Must follow the mVersion assignment, because every counter name embeds the version and
        // must match the names incremented in onCompleted.
        initializeMetricsCounter();
    }

    /**
     * @param uriSource UriSource of the event
     * @param stage  Stage of the producing event
     */
    @Override
    public void onEvent(UriSource uriSource, ProductFunnelStage stage) {
       // Capture Event in the set
        synchronized (mGuard) {
            mEventSet.add(new WorkflowEvent(uriSource, stage));
        }
    }

    /**
     * This is called when the workflow has completed
     *
     * @param comparisonWorkflowStatus Final Status of the workflow
     */
    @Override
    public void onCompleted(ComparisonWorkflowStatus comparisonWorkflowStatus) {
        // Gate the state and record metrics
        mStateGuard.applyOnce(MetricRecorderStates.COMPLETED);
        synchronized (mGuard) {
            for (final WorkflowEvent event : mEventSet) {
                // Name format is ComparisonWorkflow.<version>.<source>.<stage>.<status> using each
                // enum's toString, matching a pre-registered counter; e.g. one pair reported three
                // times with status S raises only ComparisonWorkflow.<version>.<source>.<stage>.S,
                // by 1.
                mMetricEvent.incrementCounter("ComparisonWorkflow" + "." + mVersion + "."
                        + event.getUriSource() + "." + event.getProductFunnelStage() + "." + comparisonWorkflowStatus, 1.0);
            }
            // Recording stays inside the lock because the same lock guards the metric event being
            // recorded.
            mAnonymousMetricHelper.recordAnonymousMetricEvent(mContext, mMetricEvent);
        }
    }

    private void initializeMetricsCounter() {
        for (final UriSource uriSources : UriSource.values()) {
            for (final ProductFunnelStage productFunnelStages : ProductFunnelStage.values()) {
                for (final ComparisonWorkflowStatus comparisonWorkflowStatus : ComparisonWorkflowStatus.values()) {
                    // Registers the full cross product at 0, e.g. 2 sources, 3 stages and 2
                    // statuses would give 12 counters.
                    mMetricEvent.addCounter("ComparisonWorkflow" + "." + mVersion
                            + "." + uriSources + "." + productFunnelStages + "." + comparisonWorkflowStatus, 0.0);
                }
            }
        }
    }

    /**
     * Indicate workflow state for the metric
     */
    enum MetricRecorderStates {
        STARTED, COMPLETED
    }

    private static class WorkflowEvent {
        private final UriSource mUriSource;
        private final ProductFunnelStage mStage;

        public WorkflowEvent(UriSource uriSource, ProductFunnelStage stage) {
            mUriSource = uriSource;
            mStage = stage;
        }

        @Override
        public int hashCode() {
            return Objects.hash(mUriSource, mStage);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof WorkflowEvent)) {
                return false;
            }
            WorkflowEvent workflowEvent = (WorkflowEvent) obj;
            // Enum constants compare by identity, consistent with hashCode over the same two
            // fields, so equal pairs occupy one set entry.
            if (getUriSource() != workflowEvent.getUriSource()
                    || getProductFunnelStage() != workflowEvent.getProductFunnelStage()) {
                return false;
            }
            return true;
        }

        public UriSource getUriSource() {
            return mUriSource;
        }

        public ProductFunnelStage getProductFunnelStage() {
            return mStage;
        }
    }
}
