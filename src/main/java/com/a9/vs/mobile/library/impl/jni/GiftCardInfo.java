/*
 * Wraps a native gift card result that holds a claim code string and a recognition type. Each get
 * or set goes through a native accessor, so Java keeps no copy of either value.
 */
package com.a9.vs.mobile.library.impl.jni;

public class GiftCardInfo {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public GiftCardInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GiftCardInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_GiftCardInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setClaimCode(String value) {
    A9VSMobileJNI.GiftCardInfo_claimCode_set(swigCPtr, this, value);
  }

  public String getClaimCode() {
    return A9VSMobileJNI.GiftCardInfo_claimCode_get(swigCPtr, this);
  }

  /**
   * The type crosses to native code as its int value. A null value throws NullPointerException,
   * and the getter throws IllegalArgumentException if native code returns an unknown int.
   */
  public void setRecognitionType(GiftCardRecognitionType value) {
    A9VSMobileJNI.GiftCardInfo_recognitionType_set(swigCPtr, this, value.swigValue());
  }

  public GiftCardRecognitionType getRecognitionType() {
    return GiftCardRecognitionType.swigToEnum(A9VSMobileJNI.GiftCardInfo_recognitionType_get(swigCPtr, this));
  }

  @Override
  public void finalize() {
    delete();
  }

  public GiftCardInfo() {
    this(A9VSMobileJNI.new_GiftCardInfo(), true);
  }

}
