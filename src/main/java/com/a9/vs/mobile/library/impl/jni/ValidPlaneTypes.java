/*
 * Wraps a native record of five boolean plane-type flags: unknown, infinite, real, estimated and
 * manual. Every getter and setter calls A9VSMobileJNI with the stored pointer and this object, so
 * each read comes from the native record rather than from Java state.
 */
package com.a9.vs.mobile.library.impl.jni;

public class ValidPlaneTypes {
  public transient boolean swigCMemOwn;
  /**
   * Raw native address. It is zero after delete() or when the wrapper holds nothing, which is also
   * what getCPtr reports for a null wrapper.
   */
  public transient long swigCPtr;

  public ValidPlaneTypes(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ValidPlaneTypes obj) {
    return ((obj == null) ? 0 : obj.swigCPtr);
  }

  public synchronized void delete() {
    // Synchronized so that concurrent calls, including the one from the finalizer, cannot both
    // free the same owned record.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_ValidPlaneTypes(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public void setUnknown(boolean value) {
    A9VSMobileJNI.ValidPlaneTypes_unknown_set(swigCPtr, this, value);
  }

  public boolean getUnknown() {
    return A9VSMobileJNI.ValidPlaneTypes_unknown_get(swigCPtr, this);
  }

  public void setInfinite(boolean value) {
    A9VSMobileJNI.ValidPlaneTypes_infinite_set(swigCPtr, this, value);
  }

  public boolean getInfinite() {
    return A9VSMobileJNI.ValidPlaneTypes_infinite_get(swigCPtr, this);
  }

  public void setReal(boolean value) {
    A9VSMobileJNI.ValidPlaneTypes_real_set(swigCPtr, this, value);
  }

  public boolean getReal() {
    return A9VSMobileJNI.ValidPlaneTypes_real_get(swigCPtr, this);
  }

  public void setEstimated(boolean value) {
    A9VSMobileJNI.ValidPlaneTypes_estimated_set(swigCPtr, this, value);
  }

  public boolean getEstimated() {
    return A9VSMobileJNI.ValidPlaneTypes_estimated_get(swigCPtr, this);
  }

  public void setManual(boolean value) {
    A9VSMobileJNI.ValidPlaneTypes_manual_set(swigCPtr, this, value);
  }

  public boolean getManual() {
    return A9VSMobileJNI.ValidPlaneTypes_manual_get(swigCPtr, this);
  }

  public ValidPlaneTypes() {
    this(A9VSMobileJNI.new_ValidPlaneTypes(), true);
  }

}
