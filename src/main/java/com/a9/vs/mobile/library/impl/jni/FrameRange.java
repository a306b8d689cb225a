/*
 * Models an integer range whose start and stop are stored natively, with a native validity check
 * and intersection. Three constructors create owned native ranges: an empty one, one from two
 * bounds, or a copy of another range, whose pointer is passed along with its wrapper.
 */
package com.a9.vs.mobile.library.impl.jni;

public class FrameRange {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;
  
  public FrameRange(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(FrameRange obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_FrameRange(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void finalize() {
    delete();
  }
  
  public void setStart(int value) {
    A9VSMobileJNI.FrameRange_start_set(swigCPtr, this, value);
  }
  
  public int getStart() {
    return A9VSMobileJNI.FrameRange_start_get(swigCPtr, this);
  }
  
  public void setStop(int value) {
    A9VSMobileJNI.FrameRange_stop_set(swigCPtr, this, value);
  }
  
  public int getStop() {
    return A9VSMobileJNI.FrameRange_stop_get(swigCPtr, this);
  }
  
  public boolean isValid() {
    return A9VSMobileJNI.FrameRange_isValid(swigCPtr, this);
  }
  
  public FrameRange intersect(FrameRange other) {
    // The intersection is a new native object owned by the returned wrapper, so it is released on
    // delete or collection independently of both inputs. A null other is passed as pointer 0.
    return new FrameRange(A9VSMobileJNI.FrameRange_intersect(swigCPtr, this, FrameRange.getCPtr(other), other), true);
  }
  
  public FrameRange() {
    this(A9VSMobileJNI.new_FrameRange__SWIG_0(), true);
  }
  
  public FrameRange(int start, int stop) {
    this(A9VSMobileJNI.new_FrameRange__SWIG_1(start, stop), true);
  }
  
  public FrameRange(FrameRange range) {
    this(A9VSMobileJNI.new_FrameRange__SWIG_2(FrameRange.getCPtr(range), range), true);
  }
  
}
