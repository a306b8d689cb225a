/*
 * Carries request values gathered before a workflow exists. Lombok @Data gives it a constructor
 * that rejects any null field. WorkflowInfo then copies four of these values through the generated
 * getters.
 */
package com.amazon.aa.core.platform.workflow;

import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.aa.core.databus.concepts.Feature;

import java.util.List;

import lombok.Data;
import lombok.NonNull;

/**
 * Helper class to generate WorkflowInfo
 */
@Data
public class PreWorkflowInfo {
    @NonNull
    public final String contentId;
    @NonNull
    public final ContextualInput contextualInput;
    @NonNull
    public final String workflowId;
    @NonNull
    public final List<Feature> features;
    @NonNull
    public final String sourceApp;
    @NonNull
    public final List<String> allSourceAppNames;
}
