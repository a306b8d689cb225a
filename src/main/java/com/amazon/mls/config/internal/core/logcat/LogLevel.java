package com.amazon.mls.config.internal.core.logcat;

// We support 4 levels, the most severe to least severe order is:
// - ERROR
// - WARN
// - DEBUG
// - INFO
public enum LogLevel {
  /**
   * Declared order is ascending by ordinal, not by the severity order described above.
   */
  INFO,
  DEBUG,
  WARN,
  ERROR
}
