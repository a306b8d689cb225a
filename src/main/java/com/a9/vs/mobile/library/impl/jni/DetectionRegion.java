/*
 * Holds four int edges, left, right, top and bottom, in a native object reached through swigCPtr.
 * Every getter and setter reads or writes that object directly, so no edge values are kept on the
 * Java side.
 */
package com.a9.vs.mobile.library.impl.jni;

public class DetectionRegion {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public DetectionRegion(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null region maps to address 0.
   */
  public static long getCPtr(DetectionRegion obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Clearing ownership before the native delete keeps a second call, such as the one from
   * finalize, from freeing twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_DetectionRegion(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public void finalize() {
    delete();
  }

  public void setLeft(int value) {
    A9VSMobileJNI.DetectionRegion_left_set(swigCPtr, this, value);
  }

  public int getLeft() {
    return A9VSMobileJNI.DetectionRegion_left_get(swigCPtr, this);
  }

  public void setRight(int value) {
    A9VSMobileJNI.DetectionRegion_right_set(swigCPtr, this, value);
  }

  public int getRight() {
    return A9VSMobileJNI.DetectionRegion_right_get(swigCPtr, this);
  }

  public void setTop(int value) {
    A9VSMobileJNI.DetectionRegion_top_set(swigCPtr, this, value);
  }

  public int getTop() {
    return A9VSMobileJNI.DetectionRegion_top_get(swigCPtr, this);
  }

  public void setBottom(int value) {
    A9VSMobileJNI.DetectionRegion_bottom_set(swigCPtr, this, value);
  }

  public int getBottom() {
    return A9VSMobileJNI.DetectionRegion_bottom_get(swigCPtr, this);
  }

  /**
   * The object made here is owned, so delete or finalize frees it.
   */
  public DetectionRegion() {
    this(A9VSMobileJNI.new_DetectionRegion(), true);
  }

}
