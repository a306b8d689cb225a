/*
 * Five metric priorities; two are deprecated, and declaration order fixes ordinal values.
 */
package com.amazon.client.metrics.common;

public enum Priority
{
  NORMAL,
  HIGH,
  @Deprecated RESERVED_FOR_LOCATION_SERVICE,
  @Deprecated RESERVED_FOR_NON_ANONYMOUS_METRICS,
  CRITICAL;
  
  private Priority() {}
}
