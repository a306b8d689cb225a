/*
 * Single-precision counterpart of Quaterniond: a native quaternion of floats whose w, x, y and z
 * are each accessed by one A9VSMobileJNI call. Both no-handle constructors allocate an owned
 * quaternion. A wrapper built with the public handle constructor owns its quaternion only if
 * cMemoryOwn is true.
 */
package com.a9.vs.mobile.library.impl.jni;

public class Quaternionf {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public Quaternionf(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Quaternionf obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  /**
   * The ownership flag is cleared before the native delete, so a repeated call or a later finalize
   * cannot free the same quaternion twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_Quaternionf(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setW(float value) {
    A9VSMobileJNI.Quaternionf_w_set(swigCPtr, this, value);
  }

  public float getW() {
    return A9VSMobileJNI.Quaternionf_w_get(swigCPtr, this);
  }

  public void setX(float value) {
    A9VSMobileJNI.Quaternionf_x_set(swigCPtr, this, value);
  }

  public float getX() {
    return A9VSMobileJNI.Quaternionf_x_get(swigCPtr, this);
  }

  public void setY(float value) {
    A9VSMobileJNI.Quaternionf_y_set(swigCPtr, this, value);
  }

  public float getY() {
    return A9VSMobileJNI.Quaternionf_y_get(swigCPtr, this);
  }

  public void setZ(float value) {
    A9VSMobileJNI.Quaternionf_z_set(swigCPtr, this, value);
  }

  public float getZ() {
    return A9VSMobileJNI.Quaternionf_z_get(swigCPtr, this);
  }

  public Quaternionf() {
    this(A9VSMobileJNI.new_Quaternionf__SWIG_0(), true);
  }

  /**
   * Component order is w first, then x, y, z. For example, new Quaternionf(1f, 0f, 0f, 0f) sets w
   * to 1f.
   */
  public Quaternionf(float w, float x, float y, float z) {
    this(A9VSMobileJNI.new_Quaternionf__SWIG_1(w, x, y, z), true);
  }

}
