/*
 * Gson-serialized workflow kinds, with a mapper from the UI model's WorkflowType enum of the same
 * three names.
 */
package com.amazon.aa.core.databus.event.client.pcomp;

import com.google.gson.annotations.SerializedName;

public enum WorkflowType {

    @SerializedName("PComp")
    PCOMP,

    @SerializedName("SComp")
    SCOMP,

    @SerializedName("RSComp")
    RSCOMP;

    public static WorkflowType fromXCompWorkflowType(com.amazon.aa.productcompass.ui.data.model.common.WorkflowType type) {
        switch (type) {
            case RSComp:
                return RSCOMP;
            case SComp:
                return SCOMP;
            case PComp:
            // Any constant other than RSComp and SComp maps to PCOMP; a null argument throws
            // NullPointerException from the switch.
            default:
                return PCOMP;
        }
    }
}
