/*
 * Holds margin, area-ratio and floor-only settings in a native object reached through swigCPtr.
 * Each getter and setter forwards the pointer and this wrapper to A9VSMobileJNI. Only an owning
 * instance calls the native delete, and only once, from delete or finalize.
 */
package com.a9.vs.mobile.library.impl.jni;

public class FloorPlaneParameters {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;
  
  public FloorPlaneParameters(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(FloorPlaneParameters obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_FloorPlaneParameters(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * Runs when the collector reclaims the wrapper, so an owning instance reaches the native delete
   * even without an explicit delete call.
   */
  public void finalize() {
    delete();
  }
  
  public void setMargin(float value) {
    A9VSMobileJNI.FloorPlaneParameters_margin_set(swigCPtr, this, value);
  }
  
  public float getMargin() {
    return A9VSMobileJNI.FloorPlaneParameters_margin_get(swigCPtr, this);
  }
  
  public void setAreaRatio(float value) {
    A9VSMobileJNI.FloorPlaneParameters_areaRatio_set(swigCPtr, this, value);
  }
  
  public float getAreaRatio() {
    return A9VSMobileJNI.FloorPlaneParameters_areaRatio_get(swigCPtr, this);
  }
  
  public void setFloorOnly(boolean value) {
    A9VSMobileJNI.FloorPlaneParameters_floorOnly_set(swigCPtr, this, value);
  }
  
  public boolean getFloorOnly() {
    return A9VSMobileJNI.FloorPlaneParameters_floorOnly_get(swigCPtr, this);
  }
  
  public FloorPlaneParameters() {
    this(A9VSMobileJNI.new_FloorPlaneParameters(), true);
  }
  
}
