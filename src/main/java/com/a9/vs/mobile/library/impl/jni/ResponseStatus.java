/*
 * Numbers four response outcomes as ints and converts ints back: RESPONSE_OKAY 0, SERVER_ERROR 1,
 * PARSE_ERROR 2, UNKNOWN_ERROR 3.
 */
package com.a9.vs.mobile.library.impl.jni;

public enum ResponseStatus {
  RESPONSE_OKAY(0),
  SERVER_ERROR,
  PARSE_ERROR,
  UNKNOWN_ERROR;

  public final int swigValue() {
    return swigValue;
  }

  public static ResponseStatus swigToEnum(int swigValue) {
    ResponseStatus[] swigValues = ResponseStatus.class.getEnumConstants();
    // The direct index lookup succeeds for every value from 0 to 3, because each constant's number
    // equals its position. Any other value falls to the scan and then throws
    // IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (ResponseStatus swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + ResponseStatus.class + " with value " + swigValue);
  }

  ResponseStatus() {
    this.swigValue = SwigNext.next++;
  }

  ResponseStatus(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  /**
   * Copies another constant's number and moves the counter past it, so a following unnumbered
   * constant would take the next int.
   */
  ResponseStatus(ResponseStatus swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  public final int swigValue;

  public static class SwigNext {
    public static int next = 0;
  }
}
