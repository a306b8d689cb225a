/*
 * Wraps a native three-float point whose x, y and z components are read and written one at a time
 * through A9VSMobileJNI. Both constructors allocate owned points: one takes no arguments, the
 * other takes all three components.
 */
package com.a9.vs.mobile.library.impl.jni;

public class Point3f {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public Point3f(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Static, so a null Point3f can be handed to native calls as handle 0 without a
   * NullPointerException.
   */
  public static long getCPtr(Point3f obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_Point3f(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setX(float value) {
    A9VSMobileJNI.Point3f_x_set(swigCPtr, this, value);
  }

  public float getX() {
    return A9VSMobileJNI.Point3f_x_get(swigCPtr, this);
  }

  public void setY(float value) {
    A9VSMobileJNI.Point3f_y_set(swigCPtr, this, value);
  }

  public float getY() {
    return A9VSMobileJNI.Point3f_y_get(swigCPtr, this);
  }

  public void setZ(float value) {
    A9VSMobileJNI.Point3f_z_set(swigCPtr, this, value);
  }

  public float getZ() {
    return A9VSMobileJNI.Point3f_z_get(swigCPtr, this);
  }

  public Point3f() {
    this(A9VSMobileJNI.new_Point3f__SWIG_0(), true);
  }

  /**
   * Builds an owned point in one native call instead of the default constructor followed by three
   * setter calls.
   */
  public Point3f(float x, float y, float z) {
    this(A9VSMobileJNI.new_Point3f__SWIG_1(x, y, z), true);
  }

}
