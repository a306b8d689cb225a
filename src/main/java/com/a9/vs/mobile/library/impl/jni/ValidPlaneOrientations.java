/*
 * Wraps a native record of four boolean flags: unknown, vertical, horizontal up and horizontal
 * down. Each flag is read and written straight through A9VSMobileJNI with the held pointer, so no
 * value is cached on the Java side. The no-argument constructor allocates and owns the native
 * record, while the pointer constructor wraps an existing one and owns it only if told to.
 */
package com.a9.vs.mobile.library.impl.jni;

public class ValidPlaneOrientations {
  public transient boolean swigCMemOwn;
  public transient long swigCPtr;

  public ValidPlaneOrientations(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ValidPlaneOrientations obj) {
    return ((obj == null) ? 0 : obj.swigCPtr);
  }

  public synchronized void delete() {
    // Frees native memory only when this wrapper owns it, but drops the pointer either way, so any
    // later accessor passes zero to native code.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_ValidPlaneOrientations(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public void setUnknown(boolean value) {
    A9VSMobileJNI.ValidPlaneOrientations_unknown_set(swigCPtr, this, value);
  }

  public boolean getUnknown() {
    return A9VSMobileJNI.ValidPlaneOrientations_unknown_get(swigCPtr, this);
  }

  public void setVertical(boolean value) {
    A9VSMobileJNI.ValidPlaneOrientations_vertical_set(swigCPtr, this, value);
  }

  public boolean getVertical() {
    return A9VSMobileJNI.ValidPlaneOrientations_vertical_get(swigCPtr, this);
  }

  public void setHorizontal_up(boolean value) {
    A9VSMobileJNI.ValidPlaneOrientations_horizontal_up_set(swigCPtr, this, value);
  }

  public boolean getHorizontal_up() {
    return A9VSMobileJNI.ValidPlaneOrientations_horizontal_up_get(swigCPtr, this);
  }

  public void setHorizontal_down(boolean value) {
    A9VSMobileJNI.ValidPlaneOrientations_horizontal_down_set(swigCPtr, this, value);
  }

  public boolean getHorizontal_down() {
    return A9VSMobileJNI.ValidPlaneOrientations_horizontal_down_get(swigCPtr, this);
  }

  public ValidPlaneOrientations() {
    this(A9VSMobileJNI.new_ValidPlaneOrientations(), true);
  }

}
