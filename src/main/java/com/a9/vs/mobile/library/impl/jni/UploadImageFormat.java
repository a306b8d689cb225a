/*
 * Maps the two upload image formats to the integer codes the native layer uses, and converts in
 * both directions. No constant gives an explicit value, so JPEG gets 0 and PNG gets 1.
 */
package com.a9.vs.mobile.library.impl.jni;

public enum UploadImageFormat {
  UPLOAD_FORMAT_JPEG,
  UPLOAD_FORMAT_PNG;

  public final int swigValue() {
    return swigValue;
  }

  public static UploadImageFormat swigToEnum(int swigValue) {
    UploadImageFormat[] swigValues = UploadImageFormat.class.getEnumConstants();
    // When codes match ordinal positions, as they do here, the lookup indexes straight into the
    // constants. Otherwise a linear scan searches for the code, and an unknown code throws
    // IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (UploadImageFormat swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + UploadImageFormat.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private UploadImageFormat() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private UploadImageFormat(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private UploadImageFormat(UploadImageFormat swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  public final int swigValue;

  public static class SwigNext {
    public static int next = 0;
  }
}
