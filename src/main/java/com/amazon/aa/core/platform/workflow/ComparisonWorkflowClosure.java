/*
 * Bundles the fixed inputs of one comparison workflow into an immutable object. Four values come
 * straight from the constructor: customer attributes, tag, platform info and installation
 * identity. Seven are copied out of a PreWorkflowClosure: context, handler, pre-workflow info,
 * node visitor, metric event, funnel report and the termination callback. Every one is
 * null-checked before any field is assigned, so an instance either has all eleven fields set or is
 * never built.
 */
package com.amazon.aa.core.platform.workflow;

import android.content.Context;
import android.os.Handler;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.Immutable;

import com.amazon.aa.core.common.callback.ResponseCallback;
import com.amazon.aa.core.concepts.identity.CustomerAttributes;
import com.amazon.aa.core.concepts.identity.InstallationIdentity;
import com.amazon.aa.core.concepts.interfaces.NodeVisitor;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.client.metrics.thirdparty.MetricEvent;

/**
 * Container for information required by comparison workflows.
 */
@Immutable
public class ComparisonWorkflowClosure {
    /**
     * This field is copied from the PreWorkflowClosure along with handler, preWorkflowInfo,
     * nodeVisitor, metricEvent, funnelReport and workflowTerminationCallback.
     */
    @Nonnull
    public final Context context;
    @Nonnull
    public final Handler handler;
    @Nonnull
    public final CustomerAttributes customerAttributes;
    @Nonnull
    public final String tag;
    @Nonnull
    public final PlatformInfo platformInfo;
    @Nonnull
    public final InstallationIdentity installationIdentity;
    @Nonnull
    public final PreWorkflowInfo preWorkflowInfo;
    @Nonnull
    public final NodeVisitor nodeVisitor;
    @Nonnull
    public final MetricEvent metricEvent;
    @Nonnull
    public final FunnelReport funnelReport;
    /**
     * Reports how the workflow ended, either as a ComparisonWorkflowTerminationCode or as a
     * Throwable.
     */
    @Nonnull
    public final ResponseCallback<ComparisonWorkflowTerminationCode, Throwable> workflowTerminationCallback;

    /**
     * The preWorkflowClosure itself is not checked; if it is null, the first field read throws a
     * NullPointerException with no message.
     */
    public ComparisonWorkflowClosure(@Nonnull final CustomerAttributes customerAttributes, @Nonnull final String tag,
            @Nonnull final PlatformInfo platformInfo, @Nonnull final InstallationIdentity installationIdentity,
            @Nonnull final PreWorkflowClosure preWorkflowClosure) {
        // Checks run in a fixed order, and each message names the first missing value.
        if (preWorkflowClosure.context == null) {
            throw new NullPointerException("context is marked non-null but is null");
        }
        if (preWorkflowClosure.handler == null) {
            throw new NullPointerException("handler is marked non-null but is null");
        }
        if (customerAttributes == null) {
            throw new NullPointerException("customerAttributes is marked non-null but is null");
        }
        if (tag == null) {
            throw new NullPointerException("tag is marked non-null but is null");
        }
        if (platformInfo == null) {
            throw new NullPointerException("platformInfo is marked non-null but is null");
        }
        if (installationIdentity == null) {
            throw new NullPointerException("installationIdentity is marked non-null but is null");
        }
        if (preWorkflowClosure.preWorkflowInfo == null) {
            throw new NullPointerException("preWorkflowInfo is marked non-null but is null");
        }
        if (preWorkflowClosure.nodeVisitor == null) {
            throw new NullPointerException("nodeVisitor is marked non-null but is null");
        }
        if (preWorkflowClosure.metricEvent == null) {
            throw new NullPointerException("metricEvent is marked non-null but is null");
        }
        if (preWorkflowClosure.funnelReport == null) {
            throw new NullPointerException("funnelReport is marked non-null but is null");
        }
        if (preWorkflowClosure.workflowTerminationCallback == null) {
            throw new NullPointerException("workflowTerminationCallback is marked non-null but is null");
        }
        // Assignment happens only after every check has passed.
        this.context = preWorkflowClosure.context;
        this.handler = preWorkflowClosure.handler;
        this.customerAttributes = customerAttributes;
        this.tag = tag;
        this.platformInfo = platformInfo;
        this.installationIdentity = installationIdentity;
        this.preWorkflowInfo = preWorkflowClosure.preWorkflowInfo;
        this.nodeVisitor = preWorkflowClosure.nodeVisitor;
        this.metricEvent = preWorkflowClosure.metricEvent;
        this.funnelReport = preWorkflowClosure.funnelReport;
        this.workflowTerminationCallback = preWorkflowClosure.workflowTerminationCallback;
    }

    /**
     * Returns the same object as the public platformInfo field.
     */
    public @Nonnull
    PlatformInfo getPlatformInfo() {
        return platformInfo;
    }

    /**
     * Returns the same reference as the public installationIdentity field.
     */
    public @Nonnull
    InstallationIdentity getInstallationIdentity() {
        return installationIdentity;
    }
}
