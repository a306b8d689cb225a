/*
 * Numbers three progress states as ints for native calls and converts ints back to constants.
 */
package com.a9.vs.mobile.library.impl.jni;

public enum ProgressEventState {
  BEGIN(0),
  CONTINUE,
  END;

  public final int swigValue() {
    return swigValue;
  }

  public static ProgressEventState swigToEnum(int swigValue) {
    ProgressEventState[] swigValues = ProgressEventState.class.getEnumConstants();
    // Fast path for constants numbered by position: swigToEnum(2) checks values[2], finds END with
    // value 2 and returns it. Any other value goes to the scan, and an unmatched one such as 5 or
    // -1 throws.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (ProgressEventState swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + ProgressEventState.class + " with value " + swigValue);
  }

  ProgressEventState() {
    this.swigValue = SwigNext.next++;
  }

  ProgressEventState(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  ProgressEventState(ProgressEventState swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  public final int swigValue;

  /**
   * The counter lives in a nested class because an enum constructor may not read its own enum's
   * non-constant static fields. BEGIN(0) sets next to 1, so CONTINUE takes 1 and END takes 2.
   */
  public static class SwigNext {
    public static int next = 0;
  }
}
