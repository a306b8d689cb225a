package com.amazon.aa.core.comparison.model;

import com.amazon.aa.core.dossier.SubtagFeatureComponents;
import com.amazon.aa.core.platform.workflow.WorkflowInfo;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

/**
 * Metadata and data results for XComp
 */
public abstract class XCompResult {

    public final SubtagFeatureComponents.FeatureName mFeatureName;
    @Deprecated
    public final String mOperationName;
    @Deprecated
    public final String mEventNamePrefix;
    public final WorkflowInfo mWorkflowInfo;

    /**
     * Construct a XCompResult container object.
     *
     * @param workflowInfo              workflow details
     * @param featureName               feature name
     * @param operationName             operation name, deprecated
     * @param eventNamePrefix           event name, deprecated
     */
    public XCompResult(WorkflowInfo workflowInfo, SubtagFeatureComponents.FeatureName featureName,
                        @Deprecated String operationName, @Deprecated String eventNamePrefix) {

        // Both deprecated strings must be non-null and non-empty, and these checks run before the
        // null checks below.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(operationName));
        Preconditions.checkArgument(!Strings.isNullOrEmpty(eventNamePrefix));


        if (workflowInfo == null) {
            // The workflow and feature name are required; a null for either throws before any
            // field is set.
            throw new NullPointerException();
        }
        mWorkflowInfo = workflowInfo;

        if (featureName == null) {
            throw new NullPointerException();
        }
        mFeatureName = featureName;

        mOperationName = operationName;
        mEventNamePrefix = eventNamePrefix;
    }
}
