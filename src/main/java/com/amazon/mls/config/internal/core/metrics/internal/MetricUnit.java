/*
 * These are the units a Counter value can be expressed in. Counter's only constructor sets Count
 * through DEFAULT_METRIC_UNIT.
 */
package com.amazon.mls.config.internal.core.metrics.internal;

public enum MetricUnit {

    None,

    Microseconds,
    Milliseconds,
    Seconds,

    Count,
    Count_Second,

    Percent,

    Bits,
    Bits_Second,

    Kilobits,
    Kilobits_Second,

    Megabits,
    Megabits_Second,

    Gigabits,
    Gigabits_Second,

    Terabits,
    Terabits_Second,

    Bytes,
    Bytes_Second,

    Kilobytes,
    Kilobytes_Second,

    Megabytes,
    Megabytes_Second,

    Gigabytes,
    Gigabytes_Second,

    Terabytes,
    Terabytes_Second

}
