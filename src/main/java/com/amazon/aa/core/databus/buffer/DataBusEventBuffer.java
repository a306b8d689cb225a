/*
 * Holds data bus event snapshots in a bounded first-in, first-out queue, dropping the oldest
 * entries when the queue is full. Every read or change of the queue happens while holding one
 * shared lock object, so add, flush and size can be called from different threads. Each add call
 * records one anonymous metric event saying whether the batch would overflow the capacity and by
 * how much. Each flush call that is not rejected for a negative count records one metric event
 * with the number of snapshots it removed.
 */
package com.amazon.aa.core.databus.buffer;

import static com.google.common.base.Preconditions.checkArgument;

import android.content.Context;
import android.support.annotation.NonNull;

import com.amazon.aa.core.metrics.AnonymousMetricsHelper;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.google.common.collect.ImmutableList;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class DataBusEventBuffer implements EventBuffer {
  public static final String METRIC_EVENT_SOURCE = "DataBusEventBuffer";

  public static final String METRIC_EVENT_ADD_BUFFER_EXCEEDED_COUNTER = "Add.ExceededCapacity";
  public static final String METRIC_EVENT_ADD_NUMBER_OF_EXCEEDED_DATA_COUNTER = "Add.NumberOfExceededData";
  public static final String METRIC_EVENT_FLUSH_NUMBER_OF_EVENTS_FLUSHED = "Flush.NumberOfEventsFlushed";

  public final int mCapacity;

  @NonNull
  public final Context mContext;

  @NonNull
  public final AnonymousMetricsHelper mAnonymousMetricsHelper;

  @NonNull
  public final Object mGuard;

  public final Queue<DataBusEventSnapshot> mQueue;

  /**
   * @param context
   *          the Android application context; must not be null
   * @param capacity
   *          the maximum number of elements the queue can hold; if new data is added when the queue is full, the oldest
   *          elements are evicted; must be greater than 0
   * @param anonymousMetricsHelper
   *          the helper class for emitting anonymous metrics for the buffer
   */
  public DataBusEventBuffer(@NonNull final Context context, final int capacity, @NonNull final AnonymousMetricsHelper anonymousMetricsHelper) {
    // Guava throws IllegalArgumentException here when capacity is zero or negative, so a buffer
    // always holds at least one slot.
    checkArgument(capacity > 0);

    if (context == null) {
      throw new NullPointerException();
    }

    if (anonymousMetricsHelper == null) {
      throw new NullPointerException();
    }

    mContext = context;
    mCapacity = capacity;
    mAnonymousMetricsHelper = anonymousMetricsHelper;

    mQueue = new LinkedList<>();
    // The LinkedList is not synchronized on its own, so every method locks on this object before
    // touching mQueue.
    mGuard = new Object();
  }

  @Override
  public void add(@NonNull List<DataBusEventSnapshot> eventSnapshots) {
    if (eventSnapshots == null || eventSnapshots.isEmpty()) {
      return;
    }

    final MetricEvent event = mAnonymousMetricsHelper.newAnonymousMetricEvent(mContext, METRIC_EVENT_SOURCE);

    synchronized (mGuard) {
      // Predicts overflow for the whole batch before any insert; for example, 8 queued, 5 new and
      // capacity 10 gives 3, which is recorded as the number of exceeded items.
      final int numberOfEvictedElements = mQueue.size() + eventSnapshots.size() - mCapacity;
      if (numberOfEvictedElements > 0) {
        event.incrementCounter(
            METRIC_EVENT_ADD_BUFFER_EXCEEDED_COUNTER, 1.0);
        event.incrementCounter(
            METRIC_EVENT_ADD_NUMBER_OF_EXCEEDED_DATA_COUNTER, numberOfEvictedElements);
      } else {
        // Zero counters are still recorded so that every add reports both counters, not only the
        // adds that overflow.
        event.incrementCounter(
            METRIC_EVENT_ADD_BUFFER_EXCEEDED_COUNTER, 0.0);
        event.incrementCounter(
            METRIC_EVENT_ADD_NUMBER_OF_EXCEEDED_DATA_COUNTER, 0.0);
      }

      mAnonymousMetricsHelper.recordAnonymousMetricEvent(mContext, event);

      for (final DataBusEventSnapshot snapshot : eventSnapshots) {
        // Removes the head before inserting once full, which keeps the size at or below mCapacity
        // and evicts the oldest snapshots first.
        if (mQueue.size() == mCapacity) {
          mQueue.poll();
        }

        if (snapshot != null) {
          mQueue.add(snapshot);
        }
      }
    }
  }

  @Override
  @NonNull
  public List<DataBusEventSnapshot> flush(final int n) {
    // A negative count returns an empty list without taking the lock or recording a metric.
    if (n < 0) {
      return ImmutableList.of();
    }

    final MetricEvent event = mAnonymousMetricsHelper.newAnonymousMetricEvent(mContext, METRIC_EVENT_SOURCE);

    synchronized (mGuard) {
      final ImmutableList.Builder<DataBusEventSnapshot> flushedEvents = ImmutableList.builder();
      int numberOfEvents = 0;

      // Stops at n items or at an empty queue, whichever comes first; n of 0 returns an empty list
      // and records a count of 0.
      for (int i = 0; !mQueue.isEmpty() && i < n; i++) {
        numberOfEvents++;

        flushedEvents.add(mQueue.poll());
      }

      event.incrementCounter(METRIC_EVENT_FLUSH_NUMBER_OF_EVENTS_FLUSHED, numberOfEvents);
      mAnonymousMetricsHelper.recordAnonymousMetricEvent(mContext, event);

      return flushedEvents.build();
    }
  }

  @Override
  public int size() {
    synchronized (mGuard) {
      return mQueue.size();
    }
  }
}
