package com.amazon.mls.config.internal.core.metrics;

import com.amazon.mls.config.internal.core.MlsCore;
import com.amazon.mls.config.internal.core.Priority;
import com.amazon.mls.config.internal.core.metrics.internal.Counter;
import com.amazon.mls.config.internal.core.metrics.internal.InternalMetricsUploadTask;
import com.amazon.mls.config.internal.core.processing.TaskScheduler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class InternalMetrics {

  // We hold at most 5000 counters in memory; the oldest one is dropped when the limit is reached.
  public static volatile List<Counter> counters = new LinkedList<>();

  /**
   * Schedules the periodic upload of internal metrics.
   */
  public static void enable(TaskScheduler taskScheduler) {
    ((MlsCore) taskScheduler).schedule(new InternalMetricsUploadTask(), Priority.NORMAL);
  }

  public static synchronized void logCounter(String counterName /* a simple identifier for the error */,
                                             long times) {
    // Caps memory at 5000 counters; a counter repeated many times fills it just as fast as
    // distinct ones.
    if (counters.size() == 5000) {
      // The list is a LinkedList here but becomes an ArrayList after getCountersAndDelete, where
      // removing the head copies every element.
      counters.remove(0);
    }

    counters.add(new Counter(counterName, times));
  }

  public static synchronized List<Counter> getCountersAndDelete() {
    List<Counter> countersSnapshot = counters;
    // Swapping the reference hands the old list to the caller whole; counters logged afterward go
    // into the fresh list.
    counters = new ArrayList<>();

    return countersSnapshot;
  }
}
