package com.amazon.aa.core.concepts.workflow;

/**
 * Which workflow list a product appears on.
 */
public enum WorkflowListType {

    /**
     * Constant order matters if ordinal values are used anywhere.
     */
    WHITELIST,

    GREYLIST,

    UNSUPPORTED
}
