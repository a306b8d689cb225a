/*
 * Wraps a native plane location made of a string plane ID and two Matrix4f transforms,
 * transformToPlane and transformToWorld. Matrix setters pass the argument's own handle to
 * A9VSMobileJNI. Matrix getters wrap whatever handle comes back.
 */
package com.a9.vs.mobile.library.impl.jni;

public class PlaneLocation {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public PlaneLocation(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(PlaneLocation obj) {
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
        A9VSMobileJNI.delete_PlaneLocation(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setPlaneID(String value) {
    A9VSMobileJNI.PlaneLocation_planeID_set(swigCPtr, this, value);
  }

  public String getPlaneID() {
    return A9VSMobileJNI.PlaneLocation_planeID_get(swigCPtr, this);
  }

  public void setTransformToPlane(Matrix4f value) {
    // Matrix4f.getCPtr sends a null matrix as handle 0. The Java object is passed too, so it stays
    // reachable while the call reads it.
    A9VSMobileJNI.PlaneLocation_transformToPlane_set(swigCPtr, this, Matrix4f.getCPtr(value), value);
  }

  public Matrix4f getTransformToPlane() {
    long cPtr = A9VSMobileJNI.PlaneLocation_transformToPlane_get(swigCPtr, this);
    // The result is built with ownership false, so deleting or finalizing it never frees the
    // memory. A 0 handle gives null.
    return (cPtr == 0) ? null : new Matrix4f(cPtr, false);
  }

  public void setTransformToWorld(Matrix4f value) {
    A9VSMobileJNI.PlaneLocation_transformToWorld_set(swigCPtr, this, Matrix4f.getCPtr(value), value);
  }

  public Matrix4f getTransformToWorld() {
    long cPtr = A9VSMobileJNI.PlaneLocation_transformToWorld_get(swigCPtr, this);
    return (cPtr == 0) ? null : new Matrix4f(cPtr, false);
  }

  public PlaneLocation() {
    this(A9VSMobileJNI.new_PlaneLocation(), true);
  }

}
