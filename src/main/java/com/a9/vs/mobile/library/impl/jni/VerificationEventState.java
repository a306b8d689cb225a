/*
 * Lists the three verification outcomes with integer codes shared with native code. IDLE is pinned
 * to 0, and FAILURE and SUCCESS take 1 and 2 from the running counter.
 */
package com.a9.vs.mobile.library.impl.jni;

public enum VerificationEventState {
  IDLE(0),
  FAILURE,
  SUCCESS;

  public final int swigValue() {
    return swigValue;
  }

  public static VerificationEventState swigToEnum(int swigValue) {
    VerificationEventState[] swigValues = VerificationEventState.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (VerificationEventState swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    // Reached only for codes that no constant holds, such as 3 or -1.
    throw new IllegalArgumentException("No enum " + VerificationEventState.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private VerificationEventState() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private VerificationEventState(int swigValue) {
    this.swigValue = swigValue;
    // After IDLE(0), this sets next to 1. The following no-argument constructors then assign
    // FAILURE 1 and increment the counter to 2 for SUCCESS.
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private VerificationEventState(VerificationEventState swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  public final int swigValue;

  public static class SwigNext {
    public static int next = 0;
  }
}
