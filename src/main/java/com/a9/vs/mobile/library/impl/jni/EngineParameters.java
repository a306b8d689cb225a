/*
 * Groups a ModelMovementRestrictionParameters and a PlaneManagerParameters inside a native object
 * reached through swigCPtr. Each setter passes the value's address and the value itself, with null
 * passed as address 0. Each getter wraps the returned address in a non-owning object, or returns
 * null for address 0.
 */
package com.a9.vs.mobile.library.impl.jni;

public class EngineParameters {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public EngineParameters(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(EngineParameters obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * If not owned, only the address is zeroed; if owned, ownership is cleared before the native
   * delete so finalize cannot free the object again.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_EngineParameters(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public void finalize() {
    delete();
  }

  public void setModelMovementRestrictionParameters(ModelMovementRestrictionParameters value) {
    A9VSMobileJNI.EngineParameters_modelMovementRestrictionParameters_set(swigCPtr, this, ModelMovementRestrictionParameters.getCPtr(value), value);
  }

  public ModelMovementRestrictionParameters getModelMovementRestrictionParameters() {
    long cPtr = A9VSMobileJNI.EngineParameters_modelMovementRestrictionParameters_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ModelMovementRestrictionParameters(cPtr, false);
  }

  public void setPlaneManagerParameters(PlaneManagerParameters value) {
    A9VSMobileJNI.EngineParameters_planeManagerParameters_set(swigCPtr, this, PlaneManagerParameters.getCPtr(value), value);
  }

  public PlaneManagerParameters getPlaneManagerParameters() {
    long cPtr = A9VSMobileJNI.EngineParameters_planeManagerParameters_get(swigCPtr, this);
    return (cPtr == 0) ? null : new PlaneManagerParameters(cPtr, false);
  }

  /**
   * The new native object is owned by this wrapper.
   */
  public EngineParameters() {
    this(A9VSMobileJNI.new_EngineParameters(), true);
  }

}
