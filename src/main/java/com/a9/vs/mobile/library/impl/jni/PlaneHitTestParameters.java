/*
 * Holds five boolean hit-test flags (collider, estimated, horizontal, infinite, vertical) in a
 * native record reached through a long handle. Every getter and setter forwards the handle plus
 * this wrapper to A9VSMobileJNI, so nothing is cached in Java and each read returns the native
 * value. The no-argument constructor allocates a record that this wrapper owns.
 */
package com.a9.vs.mobile.library.impl.jni;

public class PlaneHitTestParameters {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public PlaneHitTestParameters(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(PlaneHitTestParameters obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  /**
   * Frees the record only when this wrapper owns it. The flag is cleared and the handle zeroed, so
   * a second call, including the one from finalize, does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_PlaneHitTestParameters(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setCollider(boolean value) {
    // Passing this alongside the handle keeps the wrapper reachable during the call, so
    // finalization cannot free the record while the call runs.
    A9VSMobileJNI.PlaneHitTestParameters_collider_set(swigCPtr, this, value);
  }

  public boolean getCollider() {
    return A9VSMobileJNI.PlaneHitTestParameters_collider_get(swigCPtr, this);
  }

  public void setEstimated(boolean value) {
    A9VSMobileJNI.PlaneHitTestParameters_estimated_set(swigCPtr, this, value);
  }

  public boolean getEstimated() {
    return A9VSMobileJNI.PlaneHitTestParameters_estimated_get(swigCPtr, this);
  }

  public void setHorizontal(boolean value) {
    A9VSMobileJNI.PlaneHitTestParameters_horizontal_set(swigCPtr, this, value);
  }

  public boolean getHorizontal() {
    return A9VSMobileJNI.PlaneHitTestParameters_horizontal_get(swigCPtr, this);
  }

  public void setInfinite(boolean value) {
    A9VSMobileJNI.PlaneHitTestParameters_infinite_set(swigCPtr, this, value);
  }

  public boolean getInfinite() {
    return A9VSMobileJNI.PlaneHitTestParameters_infinite_get(swigCPtr, this);
  }

  public void setVertical(boolean value) {
    A9VSMobileJNI.PlaneHitTestParameters_vertical_set(swigCPtr, this, value);
  }

  public boolean getVertical() {
    return A9VSMobileJNI.PlaneHitTestParameters_vertical_get(swigCPtr, this);
  }

  public PlaneHitTestParameters() {
    this(A9VSMobileJNI.new_PlaneHitTestParameters(), true);
  }

}
