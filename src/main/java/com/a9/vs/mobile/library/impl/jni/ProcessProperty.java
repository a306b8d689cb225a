/*
 * Carries processing settings in a native record: three enum fields (orientation, camera mode,
 * scan mode), a multithread flag, two frame-count integers and a screen extension multiplier. Enum
 * fields cross to A9VSMobileJNI as ints, via swigValue on the way in and each enum's swigToEnum on
 * the way out. The primitive fields pass through unchanged. The no-argument constructor allocates
 * an owned record, and other wrappers reach it through getCPtr.
 */
package com.a9.vs.mobile.library.impl.jni;

public class ProcessProperty {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public ProcessProperty(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ProcessProperty obj) {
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
        A9VSMobileJNI.delete_ProcessProperty(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setOrient(Orientation value) {
    // value.swigValue() runs first, so a null enum throws NullPointerException before the native
    // record is touched.
    A9VSMobileJNI.ProcessProperty_orient_set(swigCPtr, this, value.swigValue());
  }

  public Orientation getOrient() {
    // Converts the int stored natively back to an Orientation through Orientation.swigToEnum.
    return Orientation.swigToEnum(A9VSMobileJNI.ProcessProperty_orient_get(swigCPtr, this));
  }

  public void setCameraMode(CameraMode value) {
    A9VSMobileJNI.ProcessProperty_cameraMode_set(swigCPtr, this, value.swigValue());
  }

  public CameraMode getCameraMode() {
    return CameraMode.swigToEnum(A9VSMobileJNI.ProcessProperty_cameraMode_get(swigCPtr, this));
  }

  public void setMultiThread(boolean value) {
    A9VSMobileJNI.ProcessProperty_multiThread_set(swigCPtr, this, value);
  }

  public boolean getMultiThread() {
    return A9VSMobileJNI.ProcessProperty_multiThread_get(swigCPtr, this);
  }

  public void setNumFrameToRunQR(int value) {
    // Java does no range check here. Any int, including zero or a negative, is forwarded
    // unchanged.
    A9VSMobileJNI.ProcessProperty_numFrameToRunQR_set(swigCPtr, this, value);
  }

  public int getNumFrameToRunQR() {
    return A9VSMobileJNI.ProcessProperty_numFrameToRunQR_get(swigCPtr, this);
  }

  public void setNumFrameToRunLargeFrame(int value) {
    A9VSMobileJNI.ProcessProperty_numFrameToRunLargeFrame_set(swigCPtr, this, value);
  }

  public int getNumFrameToRunLargeFrame() {
    return A9VSMobileJNI.ProcessProperty_numFrameToRunLargeFrame_get(swigCPtr, this);
  }

  public void setScreenExtensionMultiplier(double value) {
    // The double is forwarded as given, with no bounds applied in Java.
    A9VSMobileJNI.ProcessProperty_screenExtensionMultiplier_set(swigCPtr, this, value);
  }

  public double getScreenExtensionMultiplier() {
    return A9VSMobileJNI.ProcessProperty_screenExtensionMultiplier_get(swigCPtr, this);
  }

  public void setScanMode(ScanMode value) {
    A9VSMobileJNI.ProcessProperty_scanMode_set(swigCPtr, this, value.swigValue());
  }

  public ScanMode getScanMode() {
    return ScanMode.swigToEnum(A9VSMobileJNI.ProcessProperty_scanMode_get(swigCPtr, this));
  }

  public ProcessProperty() {
    this(A9VSMobileJNI.new_ProcessProperty(), true);
  }

}
