/*
 * Wraps a native per-frame record reached through the raw pointer in swigCPtr. It exposes time
 * stamp, screen orientation, display and focus regions, a flat flag and field of view as get and
 * set pairs. Each pair forwards the pointer and this wrapper to A9VSMobileJNI. The swigCMemOwn
 * flag decides whether delete or finalize hands the pointer to the native delete call.
 */
package com.a9.vs.mobile.library.impl.jni;

public class ExtraFrameData {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;
  
  public ExtraFrameData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(ExtraFrameData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * A second call does nothing. The owner flag is cleared before the native delete and the pointer
   * is then zeroed, so the native delete runs at most once per wrapper.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_ExtraFrameData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void finalize() {
    delete();
  }
  
  public void setTimeStamp(double value) {
    A9VSMobileJNI.ExtraFrameData_timeStamp_set(swigCPtr, this, value);
  }
  
  public double getTimeStamp() {
    return A9VSMobileJNI.ExtraFrameData_timeStamp_get(swigCPtr, this);
  }
  
  public void setScreenOrient(int value) {
    A9VSMobileJNI.ExtraFrameData_screenOrient_set(swigCPtr, this, value);
  }
  
  public int getScreenOrient() {
    return A9VSMobileJNI.ExtraFrameData_screenOrient_get(swigCPtr, this);
  }
  
  public void setDisplayROI(FrameROI value) {
    A9VSMobileJNI.ExtraFrameData_displayROI_set(swigCPtr, this, FrameROI.getCPtr(value), value);
  }
  
  public FrameROI getDisplayROI() {
    // The returned FrameROI is built with ownership false, so deleting or collecting it never
    // calls the native delete for that pointer. A zero pointer comes back as null.
    long cPtr = A9VSMobileJNI.ExtraFrameData_displayROI_get(swigCPtr, this);
    return (cPtr == 0) ? null : new FrameROI(cPtr, false);
  }
  
  public void setFocusROI(FrameROI value) {
    A9VSMobileJNI.ExtraFrameData_focusROI_set(swigCPtr, this, FrameROI.getCPtr(value), value);
  }
  
  public FrameROI getFocusROI() {
    long cPtr = A9VSMobileJNI.ExtraFrameData_focusROI_get(swigCPtr, this);
    return (cPtr == 0) ? null : new FrameROI(cPtr, false);
  }
  
  public void setFlat(boolean value) {
    A9VSMobileJNI.ExtraFrameData_flat_set(swigCPtr, this, value);
  }
  
  public boolean getFlat() {
    return A9VSMobileJNI.ExtraFrameData_flat_get(swigCPtr, this);
  }
  
  public void setFieldOfView(double value) {
    A9VSMobileJNI.ExtraFrameData_fieldOfView_set(swigCPtr, this, value);
  }
  
  public double getFieldOfView() {
    return A9VSMobileJNI.ExtraFrameData_fieldOfView_get(swigCPtr, this);
  }
  
  /**
   * Creates a new native record that this wrapper owns, so delete or finalize passes it to the
   * native delete.
   */
  public ExtraFrameData() {
    this(A9VSMobileJNI.new_ExtraFrameData(), true);
  }
  
}
