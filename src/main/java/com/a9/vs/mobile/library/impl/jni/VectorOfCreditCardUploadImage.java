/*
 * Wraps a native sequence of UploadImage records that can be filled and read by index. Size and
 * capacity come back as long counts, while get and set take an int index. Both constructors create
 * a native vector and mark it owned, so delete() or finalization frees it.
 */
package com.a9.vs.mobile.library.impl.jni;

public class VectorOfCreditCardUploadImage {
  public transient boolean swigCMemOwn;
  public transient long swigCPtr;

  public VectorOfCreditCardUploadImage(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(VectorOfCreditCardUploadImage obj) {
    return ((obj == null) ? 0 : obj.swigCPtr);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_VectorOfCreditCardUploadImage(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public VectorOfCreditCardUploadImage() {
    this(A9VSMobileJNI.new_VectorOfCreditCardUploadImage__SWIG_0(), true);
  }

  public VectorOfCreditCardUploadImage(long n) {
    this(A9VSMobileJNI.new_VectorOfCreditCardUploadImage__SWIG_1(n), true);
  }

  public long size() {
    return A9VSMobileJNI.VectorOfCreditCardUploadImage_size(swigCPtr, this);
  }

  public long capacity() {
    return A9VSMobileJNI.VectorOfCreditCardUploadImage_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    A9VSMobileJNI.VectorOfCreditCardUploadImage_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return A9VSMobileJNI.VectorOfCreditCardUploadImage_isEmpty(swigCPtr, this);
  }

  public void clear() {
    A9VSMobileJNI.VectorOfCreditCardUploadImage_clear(swigCPtr, this);
  }

  public void add(UploadImage x) {
    // A null image reaches native code as pointer zero through getCPtr.
    A9VSMobileJNI.VectorOfCreditCardUploadImage_add(swigCPtr, this, UploadImage.getCPtr(x), x);
  }

  public UploadImage get(int i) {
    // The returned UploadImage does not own its record, so calling delete() on it only zeroes its
    // own pointer and leaves the element in place.
    return new UploadImage(A9VSMobileJNI.VectorOfCreditCardUploadImage_get(swigCPtr, this, i), false);
  }

  public void set(int i, UploadImage val) {
    A9VSMobileJNI.VectorOfCreditCardUploadImage_set(swigCPtr, this, i, UploadImage.getCPtr(val), val);
  }

}
