/*
 * Wraps a native texture delegate behind a raw pointer so that native code can request texture
 * frame data and format details from Java. The no-argument constructor creates the native object
 * and connects it back to this Java object. Each query method forwards to native code through one
 * of two entry points, chosen by the object's runtime class. The pointer and ownership flag are
 * shared by delete, finalize and the ownership methods.
 */
package com.a9.vs.mobile.library.impl.jni;

public class ViewDependentModelTextureDelegate {
	/**
	 * Address of the native object, or zero once delete has run; every native call passes it.
	 */
	public transient long swigCPtr;
	/**
	 * When true, delete frees the native object; when false, delete only drops the pointer.
	 */
	public transient boolean swigCMemOwn;
	
	public ViewDependentModelTextureDelegate(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}	
	
	public static long getCPtr(ViewDependentModelTextureDelegate obj) {
		// Returning 0 for null lets callers pass a missing wrapper to native code as a null
		// pointer.
		return (obj == null) ? 0 : obj.swigCPtr;
	}	
	
	/**
	 * Synchronized and safe to repeat: an owned wrapper frees its native object once and zeroes
	 * the pointer, so a second call sees 0 and does nothing.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				// The flag is cleared before the native free, so the object cannot be freed twice
				// through this wrapper.
				swigCMemOwn = false;
				A9VSMobileJNI.delete_ViewDependentModelTextureDelegate(swigCPtr);
			}
			swigCPtr = 0;
		}
	}		
	
	/**
	 * Relies on delete being safe to repeat, since delete may already have been called explicitly.
	 */
	public void finalize() {
		delete();
	}		
	
	public  boolean getAlphaFrameDataForRange(VectorOfImageBuffer buffers, int rangeStart, int rangeEnd) {
		// The class comparison picks the plain native entry point only for this exact class;
		// subclasses use the explicit base entry.
		return (getClass() == ViewDependentModelTextureDelegate.class) ? A9VSMobileJNI.ViewDependentModelTextureDelegate_getAlphaFrameDataForRange(swigCPtr, this, VectorOfImageBuffer.getCPtr(buffers), buffers, rangeStart, rangeEnd) : A9VSMobileJNI.ViewDependentModelTextureDelegate_getAlphaFrameDataForRangeSwigExplicitViewDependentModelTextureDelegate(swigCPtr, this, VectorOfImageBuffer.getCPtr(buffers), buffers, rangeStart, rangeEnd);
	}		
	
	public  boolean getColorFrameDataForRange(VectorOfImageBuffer buffers, int rangeStart, int rangeEnd) {
		return (getClass() == ViewDependentModelTextureDelegate.class) ? A9VSMobileJNI.ViewDependentModelTextureDelegate_getColorFrameDataForRange(swigCPtr, this, VectorOfImageBuffer.getCPtr(buffers), buffers, rangeStart, rangeEnd) : A9VSMobileJNI.ViewDependentModelTextureDelegate_getColorFrameDataForRangeSwigExplicitViewDependentModelTextureDelegate(swigCPtr, this, VectorOfImageBuffer.getCPtr(buffers), buffers, rangeStart, rangeEnd);
	}		
	
	public  boolean queryAlphaFrameFormatData(ImageBuffer imageBuffer) {
		return (getClass() == ViewDependentModelTextureDelegate.class) ? A9VSMobileJNI.ViewDependentModelTextureDelegate_queryAlphaFrameFormatData(swigCPtr, this, ImageBuffer.getCPtr(imageBuffer), imageBuffer) : A9VSMobileJNI.ViewDependentModelTextureDelegate_queryAlphaFrameFormatDataSwigExplicitViewDependentModelTextureDelegate(swigCPtr, this, ImageBuffer.getCPtr(imageBuffer), imageBuffer);
	}		
	
	public  boolean queryColorFrameFormat(ImageBuffer imageBuffer) {
		return (getClass() == ViewDependentModelTextureDelegate.class) ? A9VSMobileJNI.ViewDependentModelTextureDelegate_queryColorFrameFormat(swigCPtr, this, ImageBuffer.getCPtr(imageBuffer), imageBuffer) : A9VSMobileJNI.ViewDependentModelTextureDelegate_queryColorFrameFormatSwigExplicitViewDependentModelTextureDelegate(swigCPtr, this, ImageBuffer.getCPtr(imageBuffer), imageBuffer);
	}		
	
	public  boolean shouldRequestAlphaChannels() {
		return (getClass() == ViewDependentModelTextureDelegate.class) ? A9VSMobileJNI.ViewDependentModelTextureDelegate_shouldRequestAlphaChannels(swigCPtr, this) : A9VSMobileJNI.ViewDependentModelTextureDelegate_shouldRequestAlphaChannelsSwigExplicitViewDependentModelTextureDelegate(swigCPtr, this);
	}		
	
	public void swigDirectorDisconnect() {
		// Clearing ownership first means delete only zeroes the pointer and leaves the native
		// object alive.
		swigCMemOwn = false;
		delete();
	}		
	
	public void swigReleaseOwnership() {
		// Keeps the Java flag and the native side's ownership in step, so delete will no longer
		// free the native object.
		swigCMemOwn = false;
		A9VSMobileJNI.ViewDependentModelTextureDelegate_change_ownership(this, swigCPtr, false);
	}		
	
	public void swigTakeOwnership() {
		swigCMemOwn = true;
		A9VSMobileJNI.ViewDependentModelTextureDelegate_change_ownership(this, swigCPtr, true);
	}		
	
	public ViewDependentModelTextureDelegate() {
		// The new native object is owned by this wrapper; the connect call then links it to this
		// Java object.
		this(A9VSMobileJNI.new_ViewDependentModelTextureDelegate(), true);
		A9VSMobileJNI.ViewDependentModelTextureDelegate_director_connect(this, swigCPtr, swigCMemOwn, true);
	}		
	
}
