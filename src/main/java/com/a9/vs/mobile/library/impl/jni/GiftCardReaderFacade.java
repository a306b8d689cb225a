package com.a9.vs.mobile.library.impl.jni;

/**
 *  Java facade for the native gift card reader.
 */
public class GiftCardReaderFacade {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public GiftCardReaderFacade(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GiftCardReaderFacade obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_GiftCardReaderFacade(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * A null processProperty reaches native code as pointer 0; the new reader is owned by this
   * wrapper.
   */
  public GiftCardReaderFacade(ProcessProperty processProperty) {
    this(A9VSMobileJNI.new_GiftCardReaderFacade(ProcessProperty.getCPtr(processProperty), processProperty), true);
  }

  public void generateReportAndClear(MapOfStringToUInt events, MapOfStringToDouble times) {
    // Both maps are filled on the native side and the counters reset there, so a second call
    // reports only events since the first.
    A9VSMobileJNI.GiftCardReaderFacade_generateReportAndClear(swigCPtr, this, MapOfStringToUInt.getCPtr(events), events, MapOfStringToDouble.getCPtr(times), times);
  }

  /**
   *  Resumes the native reader.
   */
  public void resume() {
    A9VSMobileJNI.GiftCardReaderFacade_resume(swigCPtr, this);
  }

  /**
   *  Pauses the native reader.
   */
  public void pause() {
    A9VSMobileJNI.GiftCardReaderFacade_pause(swigCPtr, this);
  }

  /**
   *  Starts the native processing.
   */
  public void start() {
    A9VSMobileJNI.GiftCardReaderFacade_start(swigCPtr, this);
  }

  /**
   *  Stops the native processing.
   */
  public void stop() {
    A9VSMobileJNI.GiftCardReaderFacade_stop(swigCPtr, this);
  }

  /**
   *  Loads the gift card model from the given path.
   */
  public boolean loadModel(String path) {
    // Returns the native result, which is false when the model cannot be loaded.
    return A9VSMobileJNI.GiftCardReaderFacade_loadModel(swigCPtr, this, path);
  }

  /**
   *  Sets the orientation with which to process the frame.
   */
  public void setOrientation(Orientation orientation) {
    A9VSMobileJNI.GiftCardReaderFacade_setOrientation(swigCPtr, this, orientation.swigValue());
  }

  /**
   *  Sets the crop window of the original image used for gift card inference.
   *    x1, y1 -- top left of the crop window
   *    x2, y2 -- bottom right of the crop window
   *    x_size, y_size -- size of the original image
   *    flipped -- whether the image is flipped before processing
   */
  public void setGiftCardProcessWindow(int x1, int y1, int x2, int y2, int x_size, int y_size, boolean flipped) {
    A9VSMobileJNI.GiftCardReaderFacade_setGiftCardProcessWindow(swigCPtr, this, x1, y1, x2, y2, x_size, y_size, flipped);
  }

  /**
   *  Set a delegate.
   */
  public void setDelegate(GiftCardReaderDelegateBase newDelegate) {
    // Only the pointer is passed, so keep the delegate referenced from Java, or release its
    // ownership, while the reader may call it; otherwise its finalizer may free it.
    A9VSMobileJNI.GiftCardReaderFacade_setDelegate(swigCPtr, this, GiftCardReaderDelegateBase.getCPtr(newDelegate), newDelegate);
  }

  /**
   *  Asks the reader to send its best gift card image to the delegate.
   */
  public void triggerBestGiftCardImageDelegateCallback() {
    A9VSMobileJNI.GiftCardReaderFacade_triggerBestGiftCardImageDelegateCallback(swigCPtr, this);
  }

  /**
   *  Passes a frame to the native reader.
   */
  public void process(byte[] data, int top_left_x, int top_left_y, int dx, int dy, int byte_width, int byte_height, boolean mirrored) {
    // The whole array crosses to native code on each call, so frame size drives per-frame cost.
    A9VSMobileJNI.GiftCardReaderFacade_process(swigCPtr, this, data, top_left_x, top_left_y, dx, dy, byte_width, byte_height, mirrored);
  }

  @Override
  public void finalize() {
    delete();
  }

}
