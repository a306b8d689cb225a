/*
 * Wraps a native upload image record held by a raw pointer, forwarding the getters and setters for
 * its data bytes, image type and image format to static methods in A9VSMobileJNI. The no-argument
 * constructor allocates a native record and owns it, and delete() or finalization frees it only
 * once.
 */
package com.a9.vs.mobile.library.impl.jni;

public class UploadImage {
  public transient boolean swigCMemOwn;
  public transient long swigCPtr;

  public UploadImage(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(UploadImage obj) {
    return ((obj == null) ? 0 : obj.swigCPtr);
  }

  public synchronized void delete() {
    // Zero marks a wrapper that was already released or never bound. Clearing the ownership flag
    // before the native free makes a second call free nothing.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_UploadImage(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public UploadImage() {
    this(A9VSMobileJNI.new_UploadImage(), true);
  }

  public void setData(ByteArray value) {
    A9VSMobileJNI.UploadImage_data_set(swigCPtr, this, ByteArray.getCPtr(value), value);
  }

  public ByteArray getData() {
    long cPtr = A9VSMobileJNI.UploadImage_data_get(swigCPtr, this);
    // A zero pointer yields null. Otherwise the ByteArray is built with ownership false.
    return (cPtr == 0) ? null : new ByteArray(cPtr, false);
  }

  public void setType(UploadImageType value) {
    A9VSMobileJNI.UploadImage_type_set(swigCPtr, this, value.swigValue());
  }

  public UploadImageType getType() {
    return UploadImageType.swigToEnum(A9VSMobileJNI.UploadImage_type_get(swigCPtr, this));
  }

  public void setFormat(UploadImageFormat value) {
    A9VSMobileJNI.UploadImage_format_set(swigCPtr, this, value.swigValue());
  }

  public UploadImageFormat getFormat() {
    return UploadImageFormat.swigToEnum(A9VSMobileJNI.UploadImage_format_get(swigCPtr, this));
  }

}
