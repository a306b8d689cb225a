/*
 * Groups plane-management settings in one native record: a ValidPlaneTypes, a
 * ValidPlaneOrientations and a FloorPlaneParameters, each a handle-backed wrapper itself. Setters
 * give the native side both the nested object's handle and the object. Getters build a new
 * non-owning Java wrapper on every call around the handle that comes back.
 */
package com.a9.vs.mobile.library.impl.jni;

public class PlaneManagerParameters {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public PlaneManagerParameters(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(PlaneManagerParameters obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  /**
   * Synchronized so that a finalizer thread and an explicit caller cannot both pass the ownership
   * check and free the record twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_PlaneManagerParameters(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setValidPlaneTypes(ValidPlaneTypes value) {
    A9VSMobileJNI.PlaneManagerParameters_validPlaneTypes_set(swigCPtr, this, ValidPlaneTypes.getCPtr(value), value);
  }

  public ValidPlaneTypes getValidPlaneTypes() {
    long cPtr = A9VSMobileJNI.PlaneManagerParameters_validPlaneTypes_get(swigCPtr, this);
    // The returned wrapper does not own its memory. A handle of 0 from the native side becomes
    // null rather than a wrapper around 0.
    return (cPtr == 0) ? null : new ValidPlaneTypes(cPtr, false);
  }

  public void setValidPlaneOrientations(ValidPlaneOrientations value) {
    A9VSMobileJNI.PlaneManagerParameters_validPlaneOrientations_set(swigCPtr, this, ValidPlaneOrientations.getCPtr(value), value);
  }

  public ValidPlaneOrientations getValidPlaneOrientations() {
    long cPtr = A9VSMobileJNI.PlaneManagerParameters_validPlaneOrientations_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ValidPlaneOrientations(cPtr, false);
  }

  public void setFloorPlaneParameters(FloorPlaneParameters value) {
    A9VSMobileJNI.PlaneManagerParameters_floorPlaneParameters_set(swigCPtr, this, FloorPlaneParameters.getCPtr(value), value);
  }

  public FloorPlaneParameters getFloorPlaneParameters() {
    long cPtr = A9VSMobileJNI.PlaneManagerParameters_floorPlaneParameters_get(swigCPtr, this);
    return (cPtr == 0) ? null : new FloorPlaneParameters(cPtr, false);
  }

  public PlaneManagerParameters() {
    this(A9VSMobileJNI.new_PlaneManagerParameters(), true);
  }

}
