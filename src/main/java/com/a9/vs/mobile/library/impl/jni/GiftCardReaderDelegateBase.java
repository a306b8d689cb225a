/*
 * Callback base for the gift card reader: each method forwards to a native entry point, and a
 * subclass overrides the methods to receive events from native code once the no-argument
 * constructor has connected it. Each method takes the plain native call for an exact instance and
 * the explicit base call for a subclass, so a super call from an override reaches the base
 * behavior instead of dispatching back into Java. The ownership fields and delete() follow the
 * same rules as the other wrappers, with methods that move ownership to or from native code.
 */
package com.a9.vs.mobile.library.impl.jni;

public class GiftCardReaderDelegateBase {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public GiftCardReaderDelegateBase(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GiftCardReaderDelegateBase obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees native memory only when owned, and always zeroes the pointer, so a second call or a
   * later finalize() does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_GiftCardReaderDelegateBase(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void isPromisingGiftCard() {
    // Only an instance of this exact class uses the plain native entry; subclasses use the explicit base entry.
    if (getClass() == GiftCardReaderDelegateBase.class) A9VSMobileJNI.GiftCardReaderDelegateBase_isPromisingGiftCard(swigCPtr, this); else A9VSMobileJNI.GiftCardReaderDelegateBase_isPromisingGiftCardSwigExplicitGiftCardReaderDelegateBase(swigCPtr, this);
  }

  /**
   * The level crosses to native code as its int value; a null level throws NullPointerException
   * before any native call is made.
   */
  public void receivedNewHighestClaimCodeLevel(ClaimCodeLevel level) {
    if (getClass() == GiftCardReaderDelegateBase.class) A9VSMobileJNI.GiftCardReaderDelegateBase_receivedNewHighestClaimCodeLevel(swigCPtr, this, level.swigValue()); else A9VSMobileJNI.GiftCardReaderDelegateBase_receivedNewHighestClaimCodeLevelSwigExplicitGiftCardReaderDelegateBase(swigCPtr, this, level.swigValue());
  }

  public void signalBlackScreen() {
    if (getClass() == GiftCardReaderDelegateBase.class) A9VSMobileJNI.GiftCardReaderDelegateBase_signalBlackScreen(swigCPtr, this); else A9VSMobileJNI.GiftCardReaderDelegateBase_signalBlackScreenSwigExplicitGiftCardReaderDelegateBase(swigCPtr, this);
  }

  public void signalDarkScreen() {
    if (getClass() == GiftCardReaderDelegateBase.class) A9VSMobileJNI.GiftCardReaderDelegateBase_signalDarkScreen(swigCPtr, this); else A9VSMobileJNI.GiftCardReaderDelegateBase_signalDarkScreenSwigExplicitGiftCardReaderDelegateBase(swigCPtr, this);
  }

  public void signalNoClaimCodeDetected(ClaimCodeLevel level) {
    if (getClass() == GiftCardReaderDelegateBase.class) A9VSMobileJNI.GiftCardReaderDelegateBase_signalNoClaimCodeDetected(swigCPtr, this, level.swigValue()); else A9VSMobileJNI.GiftCardReaderDelegateBase_signalNoClaimCodeDetectedSwigExplicitGiftCardReaderDelegateBase(swigCPtr, this, level.swigValue());
  }

  public void signalShouldTimeout() {
    if (getClass() == GiftCardReaderDelegateBase.class) A9VSMobileJNI.GiftCardReaderDelegateBase_signalShouldTimeout(swigCPtr, this); else A9VSMobileJNI.GiftCardReaderDelegateBase_signalShouldTimeoutSwigExplicitGiftCardReaderDelegateBase(swigCPtr, this);
  }

  /**
   * Passes both the address and the wrapper; a null cardInfo becomes address 0 through getCPtr.
   */
  public void decodeGiftCardSuccess(GiftCardInfo cardInfo) {
    if (getClass() == GiftCardReaderDelegateBase.class) A9VSMobileJNI.GiftCardReaderDelegateBase_decodeGiftCardSuccess(swigCPtr, this, GiftCardInfo.getCPtr(cardInfo), cardInfo); else A9VSMobileJNI.GiftCardReaderDelegateBase_decodeGiftCardSuccessSwigExplicitGiftCardReaderDelegateBase(swigCPtr, this, GiftCardInfo.getCPtr(cardInfo), cardInfo);
  }

  /**
   * The image and the metadata are each passed as an address plus its wrapper, and a null argument
   * becomes address 0 in the same way.
   */
  public void sendBestGiftCardImage(ByteArray image, GiftCardImageMetadata metadata) {
    if (getClass() == GiftCardReaderDelegateBase.class) A9VSMobileJNI.GiftCardReaderDelegateBase_sendBestGiftCardImage(swigCPtr, this, ByteArray.getCPtr(image), image, GiftCardImageMetadata.getCPtr(metadata), metadata); else A9VSMobileJNI.GiftCardReaderDelegateBase_sendBestGiftCardImageSwigExplicitGiftCardReaderDelegateBase(swigCPtr, this, ByteArray.getCPtr(image), image, GiftCardImageMetadata.getCPtr(metadata), metadata);
  }

  @Override
  public void finalize() {
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    A9VSMobileJNI.GiftCardReaderDelegateBase_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    A9VSMobileJNI.GiftCardReaderDelegateBase_change_ownership(this, swigCPtr, true);
  }

  /**
   * Clears ownership first, so delete() zeroes the pointer without freeing native memory.
   */
  public void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
   * Creates a native object that this wrapper owns, then connects this instance to it so native
   * callbacks reach the overrides; the pointer constructor makes no such connection.
   */
  public GiftCardReaderDelegateBase() {
    this(A9VSMobileJNI.new_GiftCardReaderDelegateBase(), true);
    A9VSMobileJNI.GiftCardReaderDelegateBase_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
