package com.amazon.aa.core.platform.workflow;

import android.text.TextUtils;

import com.amazon.aa.core.concepts.pcomp.InputSource;

import java.util.ArrayList;
import java.util.List;

public class FunnelMetricsNameHelper {
    /**
     * Second segment of every funnel counter name; changing it renames all funnel metrics emitted.
     */
    private static final String FUNNEL_REPORT_VERSION = "3.0";

    /**
     * Build a counter name
     *
     * @param stage                 the workflow stage
     * @param comparisonWorkflowStatus the current workflow status
     * @return metric name
     */
    public static String buildGenericCounterName(final String stage,
                                                 final ComparisonWorkflowStatus comparisonWorkflowStatus) {
        // Produces "FunnelReport.3.0.<stage>.<status>", e.g. stage "Match" with status SUCCESS
        // gives "FunnelReport.3.0.Match.SUCCESS".
        List<String> splitString = new ArrayList<>();
        splitString.add("FunnelReport");
        splitString.add(FUNNEL_REPORT_VERSION);
        splitString.add(stage);
        splitString.add(comparisonWorkflowStatus.toString());

        return TextUtils.join(".", splitString);
    }

    /**
     * A helper function to build up the metrics names
     * @param stage the workflow stage
     * @param comparisonWorkflowStatus the current workflow status
     * @param inputSource the input source
     * @param cameraName the camera name
     * @return metric name
     */
    public static String buildCounterName(final String stage,
                                          final ComparisonWorkflowStatus comparisonWorkflowStatus,
                                          final InputSource inputSource,
                                          final String cameraName) {
        // Order is fixed: input source and camera precede stage and status, e.g.
        // "FunnelReport.3.0.CAMERA.rear.Match.SUCCESS". A null cameraName is joined as the text
        // "null"; a null inputSource or status throws.
        List<String> splitString = new ArrayList<>();
        splitString.add("FunnelReport");
        splitString.add(FUNNEL_REPORT_VERSION);
        splitString.add(inputSource.toString());
        splitString.add(cameraName);
        splitString.add(stage);
        splitString.add(comparisonWorkflowStatus.toString());

        return TextUtils.join(".", splitString);
    }
}
