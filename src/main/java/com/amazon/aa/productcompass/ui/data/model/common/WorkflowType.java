/*
 * Pairs each workflow constant with a lowercase string exposed by a Lombok getter; random() may
 * return any of the six, Unknown included.
 */
package com.amazon.aa.productcompass.ui.data.model.common;

import com.amazon.aacommons.utils.RandomUtils;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * This enum represents all supported workflows.
 */
@AllArgsConstructor
@Getter
public enum WorkflowType {
    PComp("pcomp"),
    SComp("scomp"),
    RSComp("rscomp"),
    EPComp("epcomp"),
    APayComp("apaycomp"),
    Unknown("unknown");

    /**
     * Filled by the Lombok constructor from each constant's argument; for example, EPComp holds
     * "epcomp".
     */
    public String value;

    public static WorkflowType random() {
        WorkflowType[] values = values();
        return values[RandomUtils.sRandom.nextInt(values.length)];
    }
}
