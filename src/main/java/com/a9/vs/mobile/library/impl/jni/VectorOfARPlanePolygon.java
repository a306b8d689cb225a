/*
 * Wraps a native growable sequence of ARPlanePolygon values and exposes size, capacity, reserve,
 * clear, add, and indexed get and set through A9VSMobileJNI. The vector owns the storage allocated
 * by either constructor. Elements handed back by get are wrappers marked as not owning their
 * native memory.
 */
package com.a9.vs.mobile.library.impl.jni;

public class VectorOfARPlanePolygon {
  public transient boolean swigCMemOwn;
  public transient long swigCPtr;

  public VectorOfARPlanePolygon(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(VectorOfARPlanePolygon obj) {
    return ((obj == null) ? 0 : obj.swigCPtr);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_VectorOfARPlanePolygon(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public VectorOfARPlanePolygon() {
    this(A9VSMobileJNI.new_VectorOfARPlanePolygon__SWIG_0(), true);
  }

  public VectorOfARPlanePolygon(long n) {
    this(A9VSMobileJNI.new_VectorOfARPlanePolygon__SWIG_1(n), true);
  }

  public long size() {
    return A9VSMobileJNI.VectorOfARPlanePolygon_size(swigCPtr, this);
  }

  public long capacity() {
    return A9VSMobileJNI.VectorOfARPlanePolygon_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    A9VSMobileJNI.VectorOfARPlanePolygon_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return A9VSMobileJNI.VectorOfARPlanePolygon_isEmpty(swigCPtr, this);
  }

  public void clear() {
    A9VSMobileJNI.VectorOfARPlanePolygon_clear(swigCPtr, this);
  }

  public void add(ARPlanePolygon x) {
    A9VSMobileJNI.VectorOfARPlanePolygon_add(swigCPtr, this, ARPlanePolygon.getCPtr(x), x);
  }

  public ARPlanePolygon get(int i) {
    // Passes false as the ownership flag so that deleting or finalizing the returned wrapper does
    // not free an element still inside the vector. The index is passed to native code without any
    // check on the Java side.
    return new ARPlanePolygon(A9VSMobileJNI.VectorOfARPlanePolygon_get(swigCPtr, this, i), false);
  }

  public void set(int i, ARPlanePolygon val) {
    A9VSMobileJNI.VectorOfARPlanePolygon_set(swigCPtr, this, i, ARPlanePolygon.getCPtr(val), val);
  }

}
