/*
 * Maps the five upload image kinds to native integer codes 0 through 4 in declaration order, and
 * converts back.
 */
package com.a9.vs.mobile.library.impl.jni;

public enum UploadImageType {
  DIAGNOSTIC_TYPE_FULL_FRAME,
  DIAGNOSTIC_TYPE_QUARTER_CARD,
  DIAGNOSTIC_TYPE_DIGIT_SAMPLES,
  DIAGNOSTIC_TYPE_LAST_FOUR_DIGIT_CONFIRMED,
  RANDOM_DIGIT_SAMPLE;

  public final int swigValue() {
    return swigValue;
  }

  public static UploadImageType swigToEnum(int swigValue) {
    UploadImageType[] swigValues = UploadImageType.class.getEnumConstants();
    // For example, code 3 passes the index check and returns
    // DIAGNOSTIC_TYPE_LAST_FOUR_DIGIT_CONFIRMED without scanning.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (UploadImageType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + UploadImageType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private UploadImageType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private UploadImageType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private UploadImageType(UploadImageType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  public final int swigValue;

  /**
   * Enum constructors may not read the enum's own non-constant static fields, so the running
   * counter lives in this nested class. Each constructor leaves next at one past the code it
   * assigned.
   */
  public static class SwigNext {
    public static int next = 0;
  }
}
