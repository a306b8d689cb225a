/*
 * Java side of a native tracking-engine delegate that reports when a fiducial is detected, lost,
 * or confirmed lost. The no-argument constructor creates the native object and then registers this
 * Java object with it, which can only happen once the pointer is set. Each callback picks one of
 * two native entry points by comparing the runtime class with this class. Ownership of the native
 * object can be moved between Java and native code through the release and take methods.
 */
package com.a9.vs.mobile.library.impl.jni;

public class FiducialTrackingEngineDelegate extends AREngineDelegate {
  private transient long swigCPtr;

  public FiducialTrackingEngineDelegate(long jarg1, boolean jarg1_) {
    // The base class gets the address converted to its own type, while this class keeps the
    // original address in its own field.
    super(A9VSMobileJNI.FiducialTrackingEngineDelegate_SWIGUpcast(jarg1), jarg1_);
    swigCPtr = jarg1;
  }

  public static long getCPtr(FiducialTrackingEngineDelegate obj) {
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
        A9VSMobileJNI.delete_FiducialTrackingEngineDelegate(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Runs after this class's pointer is cleared, so the base wrapper also drops its own
    // reference.
    super.delete();
  }

  protected void swigDirectorDisconnect() {
    // Clearing ownership first makes the following delete drop the references without freeing the
    // native object.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    // Tells the native side that Java no longer owns the object, matching the flag just cleared.
    A9VSMobileJNI.FiducialTrackingEngineDelegate_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    A9VSMobileJNI.FiducialTrackingEngineDelegate_change_ownership(this, swigCPtr, true);
  }

  public FiducialTrackingEngineDelegate() {
    this(A9VSMobileJNI.new_FiducialTrackingEngineDelegate(), true);
    // The ownership flag passed here is the one set by the owning constructor call above.
    A9VSMobileJNI.FiducialTrackingEngineDelegate_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public void didDetectFiducial() {
    // An exact instance uses the ordinary entry point, while a subclass uses the explicit one that
    // names this class's own implementation.
    if (getClass() == com.a9.vs.mobile.library.impl.jni.FiducialTrackingEngineDelegate.class) A9VSMobileJNI.FiducialTrackingEngineDelegate_didDetectFiducial(swigCPtr, this); else A9VSMobileJNI.FiducialTrackingEngineDelegate_didDetectFiducialSwigExplicitFiducialTrackingEngineDelegate(swigCPtr, this);
  }

  public void didLoseTrackOfFiducial(LocationSuggestion suggestion) {
    if (getClass() == com.a9.vs.mobile.library.impl.jni.FiducialTrackingEngineDelegate.class) A9VSMobileJNI.FiducialTrackingEngineDelegate_didLoseTrackOfFiducial(swigCPtr, this, LocationSuggestion.getCPtr(suggestion), suggestion); else A9VSMobileJNI.FiducialTrackingEngineDelegate_didLoseTrackOfFiducialSwigExplicitFiducialTrackingEngineDelegate(swigCPtr, this, LocationSuggestion.getCPtr(suggestion), suggestion);
  }

  public void didConfirmLoseTrackOfFiducial(LocationSuggestion suggestion) {
    if (getClass() == com.a9.vs.mobile.library.impl.jni.FiducialTrackingEngineDelegate.class) A9VSMobileJNI.FiducialTrackingEngineDelegate_didConfirmLoseTrackOfFiducial(swigCPtr, this, LocationSuggestion.getCPtr(suggestion), suggestion); else A9VSMobileJNI.FiducialTrackingEngineDelegate_didConfirmLoseTrackOfFiducialSwigExplicitFiducialTrackingEngineDelegate(swigCPtr, this, LocationSuggestion.getCPtr(suggestion), suggestion);
  }

}
