/*
 * Stand-in for the device-metrics client library (com.amazon.client.metrics), which cannot be had here:
 * only the members the app calls, written from its callers.
 */
package com.amazon.client.metrics.thirdparty.batch.creator;

import com.amazon.client.metrics.thirdparty.Channel;
import com.amazon.client.metrics.thirdparty.Priority;

import java.util.Objects;

/** The key of a batch pipeline: a priority on a channel. */
public class PriorityChannelPair {
    public final Priority mPriority;
    public final Channel mChannel;

    public PriorityChannelPair(final Priority priority, final Channel channel) {
        mPriority = priority;
        mChannel = channel;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof PriorityChannelPair && ((PriorityChannelPair) o).mPriority == mPriority
                && ((PriorityChannelPair) o).mChannel == mChannel;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mPriority, mChannel);
    }
}
