/*
 * Java view of a native record holding a window name, width and height, reached through a raw
 * pointer. Getters and setters read or write the native fields directly, so nothing is cached in
 * Java.
 */
package com.a9.vs.mobile.library.impl.jni;

public class WindowInfo {
	public transient long swigCPtr;
	public transient boolean swigCMemOwn;
	
	public WindowInfo(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}	
	
	public static long getCPtr(WindowInfo obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}	
	
	/**
	 * Frees the native record only when owned, then zeroes the pointer, so repeated calls are
	 * harmless.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				A9VSMobileJNI.delete_WindowInfo(swigCPtr);
			}
			swigCPtr = 0;
		}
	}		
	
	public void finalize() {
		delete();
	}		
	
	public  int get_height() {
		return A9VSMobileJNI.WindowInfo__height_get(swigCPtr, this);
	}		
	
	public  String get_name() {
		return A9VSMobileJNI.WindowInfo__name_get(swigCPtr, this);
	}		
	
	public  int get_width() {
		return A9VSMobileJNI.WindowInfo__width_get(swigCPtr, this);
	}		
	
	public  void set_height(int val) {
		A9VSMobileJNI.WindowInfo__height_set(swigCPtr, this, val);
	}		
	
	public  void set_name(String val) {
		A9VSMobileJNI.WindowInfo__name_set(swigCPtr, this, val);
	}		
	
	public  void set_width(int val) {
		A9VSMobileJNI.WindowInfo__width_set(swigCPtr, this, val);
	}		
	
	public WindowInfo() {
		// Creates a new native record that this wrapper owns and frees on delete.
		this(A9VSMobileJNI.new_WindowInfo(), true);
	}		
	
}
