/*
 * Extends the basic metric event with click-stream info records, keeping at most one per runtime
 * class, and a request id fixed at construction. getAsDataPoints builds on the base event's list,
 * appending each stored record's data points and then the request id. setUsageInfo either stores a
 * usage record or, given null, drops the stored one.
 */
package com.amazon.client.metrics.thirdparty.internal;

import com.amazon.client.metrics.thirdparty.ClickStreamMetricsEvent;
import com.amazon.client.metrics.thirdparty.DataPoint;
import com.amazon.client.metrics.thirdparty.DataPointType;
import com.amazon.client.metrics.thirdparty.MetricEventType;
import com.amazon.client.metrics.thirdparty.clickstream.ClickStreamInfo;
import com.amazon.client.metrics.thirdparty.clickstream.GenericClickStreamMetricEvent;
import com.amazon.client.metrics.thirdparty.clickstream.UsageInfo;
import com.amazon.client.metrics.thirdparty.clickstream.internal.ClickStreamData;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class BasicClickStreamMetricEvent extends BasicMetricEvent implements ClickStreamMetricsEvent, GenericClickStreamMetricEvent {
    public final Map<String, ClickStreamInfo> mInfoStructures;
    public final String mRequestId;

    public BasicClickStreamMetricEvent(String s, String s1, MetricEventType metricEventType, boolean bl) {
        super(s, s1, metricEventType, bl);
        this.mInfoStructures = new HashMap<String, ClickStreamInfo>();
        // Request id: a random 20-character upper-case slice of a dash-less UUID
        String s2 = UUID.randomUUID().toString().replace("-", "");
        Random random = new Random();
        random.setSeed(new Date().getTime());
        // A dash-less UUID has 32 hex characters, so n falls in 0..11 and the 20-character slice
        // always fits; for example, n = 11 takes characters 11 to 30.
        int n = random.nextInt(s2.length() - 20);
        s2 = s2.subSequence(n, n + 20).toString().toUpperCase(Locale.US);
        this.mRequestId = s2;
    }

    @Override
    public void addClickStreamInfo(ClickStreamInfo clickStreamInfo) {
        if (clickStreamInfo != null) {
            // Keying by runtime class name means a second record of the same class replaces the
            // first; null is silently ignored.
            this.mInfoStructures.put(clickStreamInfo.getClass().getName(), clickStreamInfo);
        }
    }

    @Override
    public List<DataPoint> getAsDataPoints() {
        List<DataPoint> list = super.getAsDataPoints();
        for (ClickStreamInfo clickStreamInfo : this.mInfoStructures.values()) {
            if (clickStreamInfo == null) continue;
            for (DataPoint dataPoint : clickStreamInfo.getDataPoints()) {
                list.add(dataPoint);
            }
        }
        // The request id is appended last, so it is present even when no info records were added.
        list.add(new DataPoint(ClickStreamData.REQUEST_ID.mName, this.mRequestId, 1, DataPointType.DV));
        return list;
    }

    @Override
    public String getRequestId() {
        return this.mRequestId;
    }

    @Override
    public void setUsageInfo(UsageInfo usageInfo) {
        if (usageInfo == null) {
            this.mInfoStructures.remove(UsageInfo.class.getName());
            return;
        }
        this.addClickStreamInfo(usageInfo);
    }
}
