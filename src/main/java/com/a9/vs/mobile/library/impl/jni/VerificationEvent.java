/*
 * Wraps a native verification event that holds a single state value. The state is converted
 * between VerificationEventState and its integer code on every get and set. One constructor takes
 * no argument, and the other seeds the native event with a given state.
 */
package com.a9.vs.mobile.library.impl.jni;

public class VerificationEvent {
  public transient boolean swigCMemOwn;
  public transient long swigCPtr;

  public VerificationEvent(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(VerificationEvent obj) {
    return ((obj == null) ? 0 : obj.swigCPtr);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_VerificationEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public VerificationEvent() {
    this(A9VSMobileJNI.new_VerificationEvent__SWIG_0(), true);
  }

  public VerificationEvent(VerificationEventState state) {
    // A null state throws NullPointerException at swigValue() before any native allocation
    // happens.
    this(A9VSMobileJNI.new_VerificationEvent__SWIG_1(state.swigValue()), true);
  }

  public void setState(VerificationEventState value) {
    A9VSMobileJNI.VerificationEvent_state_set(swigCPtr, this, value.swigValue());
  }

  public VerificationEventState getState() {
    return VerificationEventState.swigToEnum(A9VSMobileJNI.VerificationEvent_state_get(swigCPtr, this));
  }

}
