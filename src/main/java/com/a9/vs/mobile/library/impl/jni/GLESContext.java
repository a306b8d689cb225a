/*
 * Extends Context with a native GLES context, keeping its own pointer beside the upcast pointer
 * held by the parent. It adds ownership switching, an extension setup call and a director
 * connection that ties the native object to this Java instance.
 */
package com.a9.vs.mobile.library.impl.jni;

public class GLESContext extends Context {
  public transient long swigCPtr;
  
  public GLESContext(long cPtr, boolean cMemoryOwn) {
    // The parent gets the pointer converted by GLESContext_SWIGUpcast, while this class keeps the
    // unconverted one in its own swigCPtr, which hides the parent's field.
    super(A9VSMobileJNI.GLESContext_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(GLESContext obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_GLESContext(swigCPtr);
      }
      swigCPtr = 0;
    }
    // When this call ran the native delete, it first cleared the inherited ownership flag, so the
    // parent's delete sees it false.
    super.delete();
  }
  
  public void finalize() {
    delete();
  }
  
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    A9VSMobileJNI.GLESContext_change_ownership(this, swigCPtr, false);
  }
  
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    A9VSMobileJNI.GLESContext_change_ownership(this, swigCPtr, true);
  }
  
  public void setupOpenGLExtensions() {
    A9VSMobileJNI.GLESContext_setupOpenGLExtensions(swigCPtr, this);
  }
  
  public void swigDirectorDisconnect() {
    swigCMemOwn = false;
    // Clearing ownership first means delete only zeroes the pointer and skips the native delete
    // call.
    delete();
  }
  
  public GLESContext() {
    this(A9VSMobileJNI.new_GLESContext(), true);
    // Runs after this(...) has set swigCPtr, passing the wrapper, pointer and ownership flag to
    // the native connect call.
    A9VSMobileJNI.GLESContext_director_connect(this, swigCPtr, swigCMemOwn, true);
  }
  
}
