/*
 * Wraps a native decoder delegate, held by its address in swigCPtr, and forwards init,
 * requestFrames, getNextTexture and shutdown to A9VSMobileJNI together with this. Each forwarding
 * method uses the plain entry point for an exact DecoderDelegate and the explicit entry point for
 * a subclass. Whether delete frees the native object depends on swigCMemOwn, which the
 * constructors set and the ownership methods change.
 */
package com.a9.vs.mobile.library.impl.jni;

public class DecoderDelegate {
  public transient long swigCPtr;
  /**
   * When true, delete frees the native object; when false, delete only forgets the address.
   */
  public transient boolean swigCMemOwn;

  public DecoderDelegate(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DecoderDelegate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Ownership is cleared before the native delete and the address is zeroed after it, so repeated
   * calls, including the one from finalize, free the object at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_DecoderDelegate(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public void finalize() {
    delete();
  }

  // Only an instance of exactly this class uses the plain native entry points; subclasses use the explicit ones.
  public void shutdown() {
    if (getClass() == DecoderDelegate.class) A9VSMobileJNI.DecoderDelegate_shutdown(swigCPtr, this); else A9VSMobileJNI.DecoderDelegate_shutdownSwigExplicitDecoderDelegate(swigCPtr, this);
  }

  public boolean getNextTexture(FrameResult frameResult) {
    return (getClass() == DecoderDelegate.class) ? A9VSMobileJNI.DecoderDelegate_getNextTexture(swigCPtr, this, FrameResult.getCPtr(frameResult), frameResult) : A9VSMobileJNI.DecoderDelegate_getNextTextureSwigExplicitDecoderDelegate(swigCPtr, this, FrameResult.getCPtr(frameResult), frameResult);
  }

  public void requestFrames(VectorOfFrameRange previousFrames, VectorOfFrameRange framesInWindow, VectorOfFrameRange nextFrames) {
    if (getClass() == DecoderDelegate.class) A9VSMobileJNI.DecoderDelegate_requestFrames(swigCPtr, this, VectorOfFrameRange.getCPtr(previousFrames), previousFrames, VectorOfFrameRange.getCPtr(framesInWindow), framesInWindow, VectorOfFrameRange.getCPtr(nextFrames), nextFrames); else A9VSMobileJNI.DecoderDelegate_requestFramesSwigExplicitDecoderDelegate(swigCPtr, this, VectorOfFrameRange.getCPtr(previousFrames), previousFrames, VectorOfFrameRange.getCPtr(framesInWindow), framesInWindow, VectorOfFrameRange.getCPtr(nextFrames), nextFrames);
  }

  public boolean init(String url) {
    return (getClass() == DecoderDelegate.class) ? A9VSMobileJNI.DecoderDelegate_init(swigCPtr, this, url) : A9VSMobileJNI.DecoderDelegate_initSwigExplicitDecoderDelegate(swigCPtr, this, url);
  }

  /**
   * Ownership is already true when director_connect receives this, the new address and that flag.
   */
  public DecoderDelegate() {
    this(A9VSMobileJNI.new_DecoderDelegate(), true);
    A9VSMobileJNI.DecoderDelegate_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    A9VSMobileJNI.DecoderDelegate_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    A9VSMobileJNI.DecoderDelegate_change_ownership(this, swigCPtr, true);
  }

  /**
   * Clearing ownership first makes delete zero the address without freeing the native object.
   */
  public void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

}
