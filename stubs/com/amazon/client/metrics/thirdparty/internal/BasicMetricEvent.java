/*
 * Stand-in for the device-metrics client library (com.amazon.client.metrics), which cannot be had here:
 * only the members the app calls, written from its callers.
 */
package com.amazon.client.metrics.thirdparty.internal;

import com.amazon.client.metrics.thirdparty.DataPoint;
import com.amazon.client.metrics.thirdparty.DataPointType;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricEventType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A metric event that keeps its counters, timers and strings in memory until it is recorded. */
public class BasicMetricEvent implements MetricEvent {
    private final String mProgram;
    private String mSource;
    private final Map<String, Double> mCounters = new LinkedHashMap<>();
    private final Map<String, Double> mTimers = new LinkedHashMap<>();
    private final Map<String, Long> mRunningTimers = new LinkedHashMap<>();
    private final Map<String, String> mStrings = new LinkedHashMap<>();
    private boolean mAnonymous = true;
    private String mCustomerId;
    private String mSessionId;

    public BasicMetricEvent(final String program, final String source, final MetricEventType type,
                            final boolean concurrent) {
        mProgram = program;
        mSource = source;
    }

    @Override
    public synchronized void addCounter(final String name, final double value) {
        mCounters.put(name, value);
    }

    @Override
    public synchronized void incrementCounter(final String name, final double value) {
        final Double old = mCounters.get(name);
        mCounters.put(name, old == null ? value : old + value);
    }

    @Override
    public synchronized void addString(final String name, final String value) {
        mStrings.put(name, value);
    }

    @Override
    public synchronized void addTimer(final String name, final double value) {
        mTimers.put(name, value);
    }

    @Override
    public synchronized void startTimer(final String name) {
        mRunningTimers.put(name, System.nanoTime());
    }

    @Override
    public synchronized void stopTimer(final String name) {
        final Long start = mRunningTimers.remove(name);
        if (start != null) {
            mTimers.put(name, (System.nanoTime() - start) / 1e6);
        }
    }

    @Override
    public synchronized void removeTimer(final String name) {
        mRunningTimers.remove(name);
        mTimers.remove(name);
    }

    @Override
    public synchronized void clear() {
        mCounters.clear();
        mTimers.clear();
        mRunningTimers.clear();
        mStrings.clear();
    }

    @Override
    public synchronized List<DataPoint> getAsDataPoints() {
        final List<DataPoint> dataPoints = new ArrayList<>();
        for (final Map.Entry<String, Double> e : mCounters.entrySet()) {
            dataPoints.add(new DataPoint(e.getKey(), String.valueOf(e.getValue()), 1, DataPointType.CT));
        }
        for (final Map.Entry<String, Double> e : mTimers.entrySet()) {
            dataPoints.add(new DataPoint(e.getKey(), String.valueOf(e.getValue()), 1, DataPointType.TI));
        }
        for (final Map.Entry<String, String> e : mStrings.entrySet()) {
            dataPoints.add(new DataPoint(e.getKey(), e.getValue(), 1, DataPointType.DV));
        }
        return dataPoints;
    }

    @Override
    public synchronized void saveToMap(final Map<String, String> map) {
        for (final DataPoint dataPoint : getAsDataPoints()) {
            map.put(dataPoint.mType + ":" + dataPoint.mName, dataPoint.mValue);
        }
    }

    @Override
    public synchronized void restoreFromMap(final Map<String, String> map) {
        for (final Map.Entry<String, String> e : map.entrySet()) {
            if ("Source".equals(e.getKey())) {
                mSource = e.getValue();
                continue;
            }
            final String[] typeAndName = e.getKey().split(":", 2);
            if (typeAndName.length < 2) {
                continue;
            }
            switch (DataPointType.valueOf(typeAndName[0])) {
                case CT:
                    mCounters.put(typeAndName[1], Double.valueOf(e.getValue()));
                    break;
                case TI:
                    mTimers.put(typeAndName[1], Double.valueOf(e.getValue()));
                    break;
                default:
                    mStrings.put(typeAndName[1], e.getValue());
            }
        }
    }

    @Override
    public boolean getAnonymous() {
        return mAnonymous;
    }

    @Override
    public void setAnonymous(final boolean anonymous) {
        mAnonymous = anonymous;
    }

    @Override
    public String getNonAnonymousCustomerId() {
        return mCustomerId;
    }

    @Override
    public void setNonAnonymousCustomerId(final String customerId) {
        mCustomerId = customerId;
    }

    @Override
    public String getNonAnonymousSessionId() {
        return mSessionId;
    }

    @Override
    public void setNonAnonymousSessionId(final String sessionId) {
        mSessionId = sessionId;
    }

    @Override
    public String getProgram() {
        return mProgram;
    }

    @Override
    public String getSource() {
        return mSource;
    }
}
