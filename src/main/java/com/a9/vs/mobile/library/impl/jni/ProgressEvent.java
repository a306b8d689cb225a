/*
 * Wraps a native progress report that pairs a ProgressEventState with a percentDone double. The
 * two-argument constructor sets both at once, converting the state to its int with swigValue. The
 * state getter maps the stored int back through ProgressEventState.swigToEnum.
 */
package com.a9.vs.mobile.library.impl.jni;

public class ProgressEvent {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public ProgressEvent(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ProgressEvent obj) {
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
        A9VSMobileJNI.delete_ProgressEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setState(ProgressEventState value) {
    A9VSMobileJNI.ProgressEvent_state_set(swigCPtr, this, value.swigValue());
  }

  public ProgressEventState getState() {
    return ProgressEventState.swigToEnum(A9VSMobileJNI.ProgressEvent_state_get(swigCPtr, this));
  }

  /**
   * No clamping happens here. Any double, even one outside a percentage range, is passed through
   * as given.
   */
  public void setPercentDone(double value) {
    A9VSMobileJNI.ProgressEvent_percentDone_set(swigCPtr, this, value);
  }

  public double getPercentDone() {
    return A9VSMobileJNI.ProgressEvent_percentDone_get(swigCPtr, this);
  }

  public ProgressEvent() {
    this(A9VSMobileJNI.new_ProgressEvent__SWIG_0(), true);
  }

  public ProgressEvent(ProgressEventState state, double percentDone) {
    // state must be non-null, since state.swigValue() runs before the native constructor is
    // called.
    this(A9VSMobileJNI.new_ProgressEvent__SWIG_1(state.swigValue(), percentDone), true);
  }

}
