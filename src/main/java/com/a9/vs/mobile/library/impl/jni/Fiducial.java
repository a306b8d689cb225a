/*
 * Holds a native fiducial record behind a raw address, exposing its metrics id, image and scale
 * through getters and setters that each forward to a JNI call. Whether delete frees the native
 * record depends on the ownership flag given at construction, and finalize calls delete as a
 * fallback.
 */
package com.a9.vs.mobile.library.impl.jni;

public class Fiducial {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public Fiducial(long jarg1, boolean jarg1_) {
    swigCMemOwn = jarg1_;
    swigCPtr = jarg1;
  }

  public static long getCPtr(Fiducial obj) {
    // A null wrapper maps to address 0, so callers can pass an absent object to native calls.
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
        A9VSMobileJNI.delete_Fiducial(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setMetricsId(int value) {
    A9VSMobileJNI.Fiducial_metricsId_set(swigCPtr, this, value);
  }

  public int getMetricsId() {
    return A9VSMobileJNI.Fiducial_metricsId_get(swigCPtr, this);
  }

  public void setImage(ImageBuffer value) {
    A9VSMobileJNI.Fiducial_image_set(swigCPtr, this, ImageBuffer.getCPtr(value), value);
  }

  public ImageBuffer getImage() {
    long cPtr = A9VSMobileJNI.Fiducial_image_get(swigCPtr, this);
    // Address 0 becomes null; any other address gets a non-owning wrapper, so deleting that
    // wrapper frees nothing natively.
    return (cPtr == 0) ? null : new ImageBuffer(cPtr, false);
  }

  public void setScale(double value) {
    A9VSMobileJNI.Fiducial_scale_set(swigCPtr, this, value);
  }

  public double getScale() {
    return A9VSMobileJNI.Fiducial_scale_get(swigCPtr, this);
  }

  public Fiducial() {
    this(A9VSMobileJNI.new_Fiducial(), true);
  }

}
