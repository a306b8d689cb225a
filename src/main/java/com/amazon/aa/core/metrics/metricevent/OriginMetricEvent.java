/*
 * Wraps a MetricEvent so that every counter, string and timer call is applied twice to the same
 * underlying event: once under the given name and once under that name prefixed with the input
 * source and a dot. The prefix set is built once in the constructor from the ContextualInput and
 * holds exactly one entry, so each loop below makes one extra call. Clearing, anonymity, identity
 * and map save/restore calls pass through once with no prefix.
 */
package com.amazon.aa.core.metrics.metricevent;

import com.amazon.aa.core.concepts.pcomp.ContextualInput;
import com.amazon.client.metrics.thirdparty.DataPoint;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.collect.ImmutableSet;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * {@link MetricEvent} wrapper that also records each value under a name prefixed
 * with the input source.
 */
public class OriginMetricEvent implements MetricEvent {
    /**
     * Underlying event that receives both the plain and the prefixed records; getMetricEvent
     * returns this same object.
     */
    public final MetricEvent mMetricEvent;
    /**
     * Immutable, holding the single source prefix; for a source whose toString is S and a counter
     * named Latency, the event gets both Latency and S.Latency.
     */
    public final Set<String> mPrefixSet;

    /**
     * Both arguments must be non-null; the prefix string is computed here once, so later changes
     * to the input's source do not affect this wrapper.
     */
    public OriginMetricEvent(final ContextualInput input, final MetricEvent metricEvent) {
        if (input == null) {
            throw new NullPointerException();
        }
        if (metricEvent == null) {
            throw new NullPointerException();
        }

        mMetricEvent = metricEvent;
        mPrefixSet = ImmutableSet.of(input.inputSource.toString() + ".");
    }

    public MetricEvent getMetricEvent() {
        return mMetricEvent;
    }

    @Override
    public void addCounter(String name, double value) {
        mMetricEvent.addCounter(name, value);

        for (String prefix : mPrefixSet) {
            mMetricEvent.addCounter(prefix +  name, value);
        }
    }

    @Override
    public void addString(String name, String value) {
        mMetricEvent.addString(name, value);

        for (String prefix : mPrefixSet) {
            mMetricEvent.addString(prefix +  name, value);
        }
    }

    @Override
    public void addTimer(String ms, double value) {
        mMetricEvent.addTimer(ms, value);

        for (String prefix : mPrefixSet) {
            mMetricEvent.addTimer(prefix +  ms, value);
        }
    }

    @Override
    public void clear() {
        // Clears the whole underlying event, which drops both the plain and the prefixed metrics.
        mMetricEvent.clear();
    }

    @Override
    public boolean getAnonymous() {
        return mMetricEvent.getAnonymous();
    }

    @Override
    public List<DataPoint> getAsDataPoints() {
        return mMetricEvent.getAsDataPoints();
    }

    @Override
    public String getNonAnonymousCustomerId() {
        return mMetricEvent.getNonAnonymousCustomerId();
    }

    @Override
    public String getNonAnonymousSessionId() {
        return mMetricEvent.getNonAnonymousSessionId();
    }

    @Override
    public String getProgram() {
        return mMetricEvent.getProgram();
    }

    @Override
    public String getSource() {
        return mMetricEvent.getSource();
    }

    @Override
    public void incrementCounter(String name, double value) {
        // Each of the two counters keeps its own total, so the prefixed one counts only increments
        // made through this wrapper, while the plain one may also get increments from other
        // holders of the public underlying event.
        mMetricEvent.incrementCounter(name, value);

        for (String prefix : mPrefixSet) {
            mMetricEvent.incrementCounter(prefix +  name, value);
        }
    }

    @Override
    public void removeTimer(String ms) {
        // Removes both the plain and the prefixed timer, so the prefixed one does not outlive the
        // plain one.
        mMetricEvent.removeTimer(ms);

        for (String prefix : mPrefixSet) {
            mMetricEvent.removeTimer(prefix +  ms);
        }
    }

    @Override
    public void restoreFromMap(Map<String, String> state) {
        mMetricEvent.restoreFromMap(state);
    }

    @Override
    public void saveToMap(Map<String, String> state) {
        mMetricEvent.saveToMap(state);
    }

    @Override
    public void setAnonymous(boolean anonymous) {
        mMetricEvent.setAnonymous(anonymous);
    }

    @Override
    public void setNonAnonymousCustomerId(String customerId) {
        mMetricEvent.setNonAnonymousCustomerId(customerId);
    }

    @Override
    public void setNonAnonymousSessionId(String sessionId) {
        mMetricEvent.setNonAnonymousSessionId(sessionId);
    }

    @Override
    public void startTimer(String ms) {
        // Starts the plain timer first and the prefixed one right after; stopTimer stops them in
        // the same order, keeping each pair matched by name.
        mMetricEvent.startTimer(ms);

        for (String prefix : mPrefixSet) {
            mMetricEvent.startTimer(prefix +  ms);
        }
    }

    @Override
    public void stopTimer(String ms) {
        mMetricEvent.stopTimer(ms);

        for (String prefix : mPrefixSet) {
            mMetricEvent.stopTimer(prefix +  ms);
        }
    }
}
