/*
 * Two kinds of metric event; getDefault picks AGGREGATING.
 */
package com.amazon.client.metrics.common;

public enum MetricEventType
{
  AGGREGATING,
  AVERAGING;
  
  private MetricEventType() {}
  
  public static MetricEventType getDefault()
  {
    return AGGREGATING;
  }
}
