/*
 * Declares how click-stream metric events are created for a sign-in value and then recorded with a
 * Decoration, either alone or with a data-bus engagement request.
 */
package com.amazon.aa.core.metrics;

import android.content.Context;

import com.amazon.aa.core.databus.concepts.DataBusEngagementMetricsRequest;
import com.amazon.client.metrics.thirdparty.ClickStreamMetricsEvent;

public interface NonAnonymousMetricsHelper {

    ClickStreamMetricsEvent newClickStreamMetricsEvent(Context context, String signIn);

    void recordNonAnonymousMetricsEvent(Context context, ClickStreamMetricsEvent clickStreamMetricsEvent,
        Decoration decoration);

    void recordNonAnonymousMetricsEvent(Context context, ClickStreamMetricsEvent clickStreamMetricsEvent,
        Decoration decoration, DataBusEngagementMetricsRequest request);
}
