/*
 * Describes a rectangle as x, y, width and height integers stored in a native object.
 * ExtraFrameData uses it for its display and focus regions. Each accessor forwards swigCPtr and
 * this wrapper to A9VSMobileJNI.
 */
package com.a9.vs.mobile.library.impl.jni;

public class FrameROI {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;
  
  /**
   * Passing cMemoryOwn false, as ExtraFrameData's getters do, gives a view whose native memory
   * this wrapper never deletes.
   */
  public FrameROI(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Maps a null wrapper to pointer 0, which ExtraFrameData's setters pass on when given a null
   * region.
   */
  public static long getCPtr(FrameROI obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_FrameROI(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void finalize() {
    delete();
  }
  
  public void setX(int value) {
    A9VSMobileJNI.FrameROI_x_set(swigCPtr, this, value);
  }
  
  public int getX() {
    return A9VSMobileJNI.FrameROI_x_get(swigCPtr, this);
  }
  
  public void setY(int value) {
    A9VSMobileJNI.FrameROI_y_set(swigCPtr, this, value);
  }
  
  public int getY() {
    return A9VSMobileJNI.FrameROI_y_get(swigCPtr, this);
  }
  
  public void setWidth(int value) {
    A9VSMobileJNI.FrameROI_width_set(swigCPtr, this, value);
  }
  
  public int getWidth() {
    return A9VSMobileJNI.FrameROI_width_get(swigCPtr, this);
  }
  
  public void setHeight(int value) {
    A9VSMobileJNI.FrameROI_height_set(swigCPtr, this, value);
  }
  
  public int getHeight() {
    return A9VSMobileJNI.FrameROI_height_get(swigCPtr, this);
  }
  
  public FrameROI() {
    this(A9VSMobileJNI.new_FrameROI(), true);
  }
  
}
