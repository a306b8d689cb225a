/*
 * Wraps a native double-precision quaternion with components w, x, y and z, each read and written
 * separately through A9VSMobileJNI. Instances created by either no-handle constructor own their
 * native memory and release it in delete.
 */
package com.a9.vs.mobile.library.impl.jni;

public class Quaterniond {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public Quaterniond(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Quaterniond obj) {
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
        A9VSMobileJNI.delete_Quaterniond(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Setting one component leaves the others as they were. This Java code does no normalization, so
   * keeping a unit quaternion is up to the caller.
   */
  public void setW(double value) {
    A9VSMobileJNI.Quaterniond_w_set(swigCPtr, this, value);
  }

  public double getW() {
    return A9VSMobileJNI.Quaterniond_w_get(swigCPtr, this);
  }

  public void setX(double value) {
    A9VSMobileJNI.Quaterniond_x_set(swigCPtr, this, value);
  }

  public double getX() {
    return A9VSMobileJNI.Quaterniond_x_get(swigCPtr, this);
  }

  public void setY(double value) {
    A9VSMobileJNI.Quaterniond_y_set(swigCPtr, this, value);
  }

  public double getY() {
    return A9VSMobileJNI.Quaterniond_y_get(swigCPtr, this);
  }

  public void setZ(double value) {
    A9VSMobileJNI.Quaterniond_z_set(swigCPtr, this, value);
  }

  public double getZ() {
    return A9VSMobileJNI.Quaterniond_z_get(swigCPtr, this);
  }

  public Quaterniond() {
    this(A9VSMobileJNI.new_Quaterniond__SWIG_0(), true);
  }

  /**
   * Arguments go in w, x, y, z order, with w first. For example, new Quaterniond(1, 0, 0, 0)
   * passes w=1 and zero for x, y and z.
   */
  public Quaterniond(double w, double x, double y, double z) {
    this(A9VSMobileJNI.new_Quaterniond__SWIG_1(w, x, y, z), true);
  }

}
