/*
 * Wraps a native sequence whose elements surface in Java as Point3f wrappers, with growth,
 * clearing and indexed access through A9VSMobileJNI. The vector frees its own native storage on
 * delete() or finalization. Elements returned by get are marked as not owning their memory.
 */
package com.a9.vs.mobile.library.impl.jni;

public class VectorOfVector3f {
  public transient boolean swigCMemOwn;
  public transient long swigCPtr;

  public VectorOfVector3f(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(VectorOfVector3f obj) {
    return ((obj == null) ? 0 : obj.swigCPtr);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_VectorOfVector3f(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public VectorOfVector3f() {
    this(A9VSMobileJNI.new_VectorOfVector3f__SWIG_0(), true);
  }

  public VectorOfVector3f(long n) {
    this(A9VSMobileJNI.new_VectorOfVector3f__SWIG_1(n), true);
  }

  /**
   * Returns the element count as a long, while get and set take an int index.
   */
  public long size() {
    return A9VSMobileJNI.VectorOfVector3f_size(swigCPtr, this);
  }

  public long capacity() {
    return A9VSMobileJNI.VectorOfVector3f_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    A9VSMobileJNI.VectorOfVector3f_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return A9VSMobileJNI.VectorOfVector3f_isEmpty(swigCPtr, this);
  }

  public void clear() {
    A9VSMobileJNI.VectorOfVector3f_clear(swigCPtr, this);
  }

  public void add(Point3f x) {
    // Elements are Point3f wrappers despite the Vector3f in the container name. Both add and set
    // take Point3f wrappers and pass their pointers along.
    A9VSMobileJNI.VectorOfVector3f_add(swigCPtr, this, Point3f.getCPtr(x), x);
  }

  public Point3f get(int i) {
    return new Point3f(A9VSMobileJNI.VectorOfVector3f_get(swigCPtr, this, i), false);
  }

  public void set(int i, Point3f val) {
    A9VSMobileJNI.VectorOfVector3f_set(swigCPtr, this, i, Point3f.getCPtr(val), val);
  }

}
