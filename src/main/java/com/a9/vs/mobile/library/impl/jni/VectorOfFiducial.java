/*
 * Java handle on a native list of fiducials, with size, capacity, reserve, clear, add, get and set
 * all forwarded to JNI calls on the stored address. Both public constructors create an owned
 * native list, so delete or finalize frees it once and then zeroes the address.
 */
package com.a9.vs.mobile.library.impl.jni;

public class VectorOfFiducial {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public VectorOfFiducial(long jarg1, boolean jarg1_) {
    swigCMemOwn = jarg1_;
    swigCPtr = jarg1;
  }

  public static long getCPtr(VectorOfFiducial obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_VectorOfFiducial(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public VectorOfFiducial() {
    this(A9VSMobileJNI.new_VectorOfFiducial__SWIG_0(), true);
  }

  public VectorOfFiducial(long n) {
    this(A9VSMobileJNI.new_VectorOfFiducial__SWIG_1(n), true);
  }

  public long size() {
    return A9VSMobileJNI.VectorOfFiducial_size(swigCPtr, this);
  }

  public long capacity() {
    return A9VSMobileJNI.VectorOfFiducial_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    A9VSMobileJNI.VectorOfFiducial_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return A9VSMobileJNI.VectorOfFiducial_isEmpty(swigCPtr, this);
  }

  public void clear() {
    A9VSMobileJNI.VectorOfFiducial_clear(swigCPtr, this);
  }

  public void add(Fiducial x) {
    // The native address of x is passed along with x itself, and a null x becomes address 0.
    A9VSMobileJNI.VectorOfFiducial_add(swigCPtr, this, Fiducial.getCPtr(x), x);
  }

  public Fiducial get(int i) {
    // The returned wrapper is created with ownership false, so deleting or finalizing it never
    // frees the element.
    return new Fiducial(A9VSMobileJNI.VectorOfFiducial_get(swigCPtr, this, i), false);
  }

  public void set(int i, Fiducial val) {
    A9VSMobileJNI.VectorOfFiducial_set(swigCPtr, this, i, Fiducial.getCPtr(val), val);
  }

}
