package com.amazon.aa.core.metrics.metricevent;

import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.client.metrics.thirdparty.clickstream.ClickStreamInfo;
import com.amazon.client.metrics.thirdparty.clickstream.GenericClickStreamMetricEvent;

/**
 * An origin metric event that wraps another metric event, adding a record of the input that caused
 * the data to be included in the metric event.
 */
public abstract class GenericClickStreamOriginMetricEvent extends OriginMetricEvent
        implements GenericClickStreamMetricEvent {
    /**
     * Requiring the generic click stream type here is what makes the cast in addClickStreamInfo
     * valid.
     */
    public GenericClickStreamOriginMetricEvent(final ContextualInput creator, final GenericClickStreamMetricEvent metricEvent) {
        super(creator, metricEvent);
    }

    @Override
    public void addClickStreamInfo(final ClickStreamInfo clickStreamInfo) {
        ((GenericClickStreamMetricEvent) getMetricEvent()).addClickStreamInfo(clickStreamInfo);
    }
}
