/*
 * Wraps a native metadata record that holds one claim code level; delete() or finalize() frees the
 * native memory when this wrapper owns it.
 */
package com.a9.vs.mobile.library.impl.jni;

public class GiftCardImageMetadata {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public GiftCardImageMetadata(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GiftCardImageMetadata obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_GiftCardImageMetadata(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setClaimCodeLevel(ClaimCodeLevel value) {
    A9VSMobileJNI.GiftCardImageMetadata_claimCodeLevel_set(swigCPtr, this, value.swigValue());
  }

  /**
   * If native code returns an int that matches no ClaimCodeLevel constant, swigToEnum throws
   * IllegalArgumentException; passing null to the setter throws NullPointerException.
   */
  public ClaimCodeLevel getClaimCodeLevel() {
    return ClaimCodeLevel.swigToEnum(A9VSMobileJNI.GiftCardImageMetadata_claimCodeLevel_get(swigCPtr, this));
  }

  @Override
  public void finalize() {
    delete();
  }

  public GiftCardImageMetadata() {
    this(A9VSMobileJNI.new_GiftCardImageMetadata(), true);
  }

}
