/*
 * Bundles the dependencies prepared before a workflow runs into one immutable holder. It includes
 * the handler, workflow info, node visitor, metric event, funnel report and termination callback.
 * The constructor rejects any null argument with a NullPointerException that names the parameter,
 * so a holder, once built, has every field set.
 */
package com.amazon.aa.core.platform.workflow;

import android.content.Context;
import android.os.Handler;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.concepts.interfaces.NodeVisitor;
import com.amazon.client.metrics.thirdparty.MetricEvent;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * A closure holding the pre-workflow dependencies.
 */
public class PreWorkflowClosure {

    public final Context context;
    public final Handler handler;
    public final PreWorkflowInfo preWorkflowInfo;
    public final NodeVisitor nodeVisitor;
    public final MetricEvent metricEvent;
    public final FunnelReport funnelReport;
    /**
     * Callback typed on the workflow's ComparisonWorkflowTerminationCode and a Throwable. It is
     * stored as given and not called here.
     */
    public final ResponseCallback<ComparisonWorkflowTerminationCode, Throwable> workflowTerminationCallback;

    /**
     * The fields are public and final with no other behaviour, so every dependency is fixed for
     * the life of the closure.
     */
    public PreWorkflowClosure(
            @Nonnull final Context context,
            @Nonnull final Handler handler,
            @Nonnull final PreWorkflowInfo preWorkflowInfo,
            @Nonnull final NodeVisitor nodeVisitor,
            @Nonnull final MetricEvent metricEvent,
            @Nonnull final FunnelReport funnelReport,
            @Nonnull final ResponseCallback<ComparisonWorkflowTerminationCode, Throwable> workflowTerminationCallback) {

        this.context = Objects.requireNonNull(context, "context is marked non-null but is null");
        this.handler = Objects.requireNonNull(handler, "handler is marked non-null but is null");
        this.preWorkflowInfo = Objects.requireNonNull(preWorkflowInfo,
                "preWorkflowInfo is marked non-null but is null");
        this.nodeVisitor = Objects.requireNonNull(nodeVisitor, "nodeVisitor is marked non-null but is null");
        this.metricEvent = Objects.requireNonNull(metricEvent, "metricEvent is marked non-null but is null");
        this.funnelReport = Objects.requireNonNull(funnelReport, "funnelReport is marked non-null but is null");
        this.workflowTerminationCallback = Objects.requireNonNull(workflowTerminationCallback,
                "workflowTerminationCallback is marked non-null but is null");
    }

}
