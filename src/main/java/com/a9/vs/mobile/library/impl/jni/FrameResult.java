/*
 * Carries a frame index, a texture id and a texture target as integers in a native object, each
 * read and written through A9VSMobileJNI by pointer. An instance from the no-argument constructor
 * owns the native object and releases it once, through delete or finalize.
 */
package com.a9.vs.mobile.library.impl.jni;

public class FrameResult {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;
  
  public FrameResult(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(FrameResult obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Being synchronized stops a finalizer thread and an explicit caller from both passing the owned
   * pointer to the native delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_FrameResult(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void finalize() {
    delete();
  }
  
  public int getFrameIndex() {
    return A9VSMobileJNI.FrameResult_frameIndex_get(swigCPtr, this);
  }
  
  public int getTexID() {
    return A9VSMobileJNI.FrameResult_texID_get(swigCPtr, this);
  }
  
  public int getTexTarget() {
    return A9VSMobileJNI.FrameResult_texTarget_get(swigCPtr, this);
  }
  
  public void setFrameIndex(int value) {
    A9VSMobileJNI.FrameResult_frameIndex_set(swigCPtr, this, value);
  }
  
  public void setTexID(int value) {
    A9VSMobileJNI.FrameResult_texID_set(swigCPtr, this, value);
  }
  
  public void setTexTarget(int value) {
    A9VSMobileJNI.FrameResult_texTarget_set(swigCPtr, this, value);
  }
  
  public FrameResult() {
    this(A9VSMobileJNI.new_FrameResult(), true);
  }
}
