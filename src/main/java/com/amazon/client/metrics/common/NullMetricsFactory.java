/*
 * MetricsFactory that hands out NullMetricEvent objects of the default type and ignores every
 * recorded event.
 */
package com.amazon.client.metrics.common;

public class NullMetricsFactory
  implements MetricsFactory
{
  public MetricEvent createMetricEvent(String program, String source)
  {
    return new NullMetricEvent(program, source, MetricEventType.getDefault());
  }
  
  public void record(MetricEvent event) {}
}
