/*
 * Bundles what a workflow needs through its life cycle: values from PreWorkflowInfo, the
 * engagement gate, customer attributes, tag and platform info, plus a workflow type taken from a
 * MobileResponse. The public constructor derives the type and one extra feature from the response.
 * It then passes everything to the private all-args constructor, where Lombok checks each @NonNull
 * field.
 */
package com.amazon.aa.core.platform.workflow;

import com.amazon.aa.core.concepts.identity.CustomerAttributes;
import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.concepts.platform.PlatformInfo;
import com.amazon.aa.core.databus.concepts.Feature;
import com.amazon.aa.core.databus.event.client.pcomp.WorkflowType;
import com.amazon.aa.productcompass.ui.data.model.MobileResponse;
import com.google.common.collect.ImmutableList;

import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.NonNull;

/**
 * Workflow information to be attached to the workflow through some common life cycle.
 */
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class WorkflowInfo {
    @NonNull
    public final ContextualInput contextualInput;
    @NonNull
    public final String workflowId;
    @NonNull
    public final String sourceApp;
    @NonNull
    public final EngagementFunnelGate engagementFunnelGate;
    @NonNull
    public final CustomerAttributes customerAttributes;
    @NonNull
    public final String tag;
    @NonNull
    public final PlatformInfo platformInfo;
    @NonNull
    public final WorkflowType workflowType;
    /**
     * Pre-workflow features in their original order, with the response-derived feature appended
     * last; the Guava list cannot be modified.
     */
    @NonNull
    public final List<Feature> featureList;

    public WorkflowInfo(final PreWorkflowInfo preWorkflowInfo,
            final EngagementFunnelGate engagementFunnelGate,
            final CustomerAttributes customerAttributes,
            final String tag,
            final PlatformInfo platformInfo,
            final MobileResponse mobileResponse) {
        // A null preWorkflowInfo or mobileResponse fails on dereference here; Guava's builder
        // rejects a null feature, and the delegated constructor rejects any other null argument.
        this(
                preWorkflowInfo.getContextualInput(),
                preWorkflowInfo.getWorkflowId(),
                preWorkflowInfo.getSourceApp(),
                engagementFunnelGate,
                customerAttributes,
                tag,
                platformInfo,
                WorkflowType.fromXCompWorkflowType(mobileResponse.getWorkflowType()),
                ImmutableList.<Feature>builder()
                        .addAll(preWorkflowInfo.getFeatures())
                        .add(Feature.fromXCompWorkflowType(mobileResponse.getWorkflowType()))
                        .build());
    }
}
