/*
 * Wraps a native sequence of FrameRange values with size, capacity, reserve, isEmpty, clear, add,
 * get and set operations. Each operation is a direct call into A9VSMobileJNI that carries this
 * wrapper's pointer.
 */
package com.a9.vs.mobile.library.impl.jni;

public class VectorOfFrameRange {
  public transient boolean swigCMemOwn;
  /**
   * Set to zero by delete(). After that, every method passes zero to native code, so a deleted
   * wrapper must not be used.
   */
  public transient long swigCPtr;

  public VectorOfFrameRange(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(VectorOfFrameRange obj) {
    return ((obj == null) ? 0 : obj.swigCPtr);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_VectorOfFrameRange(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public VectorOfFrameRange() {
    this(A9VSMobileJNI.new_VectorOfFrameRange__SWIG_0(), true);
  }

  public VectorOfFrameRange(long n) {
    this(A9VSMobileJNI.new_VectorOfFrameRange__SWIG_1(n), true);
  }

  public long size() {
    return A9VSMobileJNI.VectorOfFrameRange_size(swigCPtr, this);
  }

  public long capacity() {
    return A9VSMobileJNI.VectorOfFrameRange_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    A9VSMobileJNI.VectorOfFrameRange_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return A9VSMobileJNI.VectorOfFrameRange_isEmpty(swigCPtr, this);
  }

  public void clear() {
    A9VSMobileJNI.VectorOfFrameRange_clear(swigCPtr, this);
  }

  public void add(FrameRange x) {
    A9VSMobileJNI.VectorOfFrameRange_add(swigCPtr, this, FrameRange.getCPtr(x), x);
  }

  public FrameRange get(int i) {
    // Returns a non-owning FrameRange wrapper. A fresh wrapper is made on each call, so two calls
    // for the same index give two distinct Java objects.
    return new FrameRange(A9VSMobileJNI.VectorOfFrameRange_get(swigCPtr, this, i), false);
  }

  public void set(int i, FrameRange val) {
    A9VSMobileJNI.VectorOfFrameRange_set(swigCPtr, this, i, FrameRange.getCPtr(val), val);
  }

}
