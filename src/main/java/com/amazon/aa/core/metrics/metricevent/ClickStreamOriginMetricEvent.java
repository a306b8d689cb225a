/*
 * Wraps a click stream metrics event with the contextual input that created it, passing usage info
 * and request id calls straight through to the wrapped event. The casts in both methods hold as
 * long as getMetricEvent returns the event given to the constructor, which only accepts a
 * ClickStreamMetricsEvent.
 */
package com.amazon.aa.core.metrics.metricevent;

import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.client.metrics.thirdparty.ClickStreamMetricsEvent;
import com.amazon.client.metrics.thirdparty.clickstream.UsageInfo;

/**
 * An origin metric event with click stream metric event decorator.
 */
public class ClickStreamOriginMetricEvent extends GenericClickStreamOriginMetricEvent
    implements ClickStreamMetricsEvent {
    public ClickStreamOriginMetricEvent(final ContextualInput creator, final ClickStreamMetricsEvent metricEvent) {
        super(creator, metricEvent);
    }

    @Override
    public void setUsageInfo(final UsageInfo usageInfo) {
        ((ClickStreamMetricsEvent) getMetricEvent()).setUsageInfo(usageInfo);
    }

    @Override
    public String getRequestId() {
        return ((ClickStreamMetricsEvent) getMetricEvent()).getRequestId();
    }
}
