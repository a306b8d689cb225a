/*
 * Exposes a native motion sample reached through swigCPtr. Gravity, magnetic field, rotation rate
 * and user acceleration are Point3d values, orientation is a Quaterniond, and the time stamp is a
 * double. Setters pass the value's address together with the value, and getters wrap the returned
 * address. Memory is freed by delete only while this wrapper owns it.
 */
package com.a9.vs.mobile.library.impl.jni;

public class DeviceMotion {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public DeviceMotion(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DeviceMotion obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Ownership is cleared before the native delete, so later calls, including finalize, do not free
   * the object again.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_DeviceMotion(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public void finalize() {
    delete();
  }

  public void setGravity(Point3d value) {
    // A null value is passed as address 0.
    A9VSMobileJNI.DeviceMotion_gravity_set(swigCPtr, this, Point3d.getCPtr(value), value);
  }

  public Point3d getGravity() {
    // A zero address yields null. Otherwise the returned Point3d does not own its memory, so its
    // delete only clears its address.
    long cPtr = A9VSMobileJNI.DeviceMotion_gravity_get(swigCPtr, this);
    return (cPtr == 0) ? null : new Point3d(cPtr, false);
  }

  public void setMagneticField(Point3d value) {
    A9VSMobileJNI.DeviceMotion_magneticField_set(swigCPtr, this, Point3d.getCPtr(value), value);
  }

  public Point3d getMagneticField() {
    long cPtr = A9VSMobileJNI.DeviceMotion_magneticField_get(swigCPtr, this);
    return (cPtr == 0) ? null : new Point3d(cPtr, false);
  }

  public void setOrientation(Quaterniond value) {
    A9VSMobileJNI.DeviceMotion_orientation_set(swigCPtr, this, Quaterniond.getCPtr(value), value);
  }

  public Quaterniond getOrientation() {
    long cPtr = A9VSMobileJNI.DeviceMotion_orientation_get(swigCPtr, this);
    return (cPtr == 0) ? null : new Quaterniond(cPtr, false);
  }

  public void setRotationRate(Point3d value) {
    A9VSMobileJNI.DeviceMotion_rotationRate_set(swigCPtr, this, Point3d.getCPtr(value), value);
  }

  public Point3d getRotationRate() {
    long cPtr = A9VSMobileJNI.DeviceMotion_rotationRate_get(swigCPtr, this);
    return (cPtr == 0) ? null : new Point3d(cPtr, false);
  }

  public void setTimeStamp(double value) {
    A9VSMobileJNI.DeviceMotion_timeStamp_set(swigCPtr, this, value);
  }

  public double getTimeStamp() {
    return A9VSMobileJNI.DeviceMotion_timeStamp_get(swigCPtr, this);
  }

  public void setUserAcceleration(Point3d value) {
    A9VSMobileJNI.DeviceMotion_userAcceleration_set(swigCPtr, this, Point3d.getCPtr(value), value);
  }

  public Point3d getUserAcceleration() {
    long cPtr = A9VSMobileJNI.DeviceMotion_userAcceleration_get(swigCPtr, this);
    return (cPtr == 0) ? null : new Point3d(cPtr, false);
  }

  /**
   * Creates a new native sample that this wrapper owns.
   */
  public DeviceMotion() {
    this(A9VSMobileJNI.new_DeviceMotion(), true);
  }

}
