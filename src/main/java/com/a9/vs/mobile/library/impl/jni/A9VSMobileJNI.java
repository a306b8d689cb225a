/*
 * Declares the Java end of a two-way JNI bridge to a native engine, with nothing but static
 * members; every native object is named by a long address, and wrapper types such as ImageBuffer
 * and AREngineDelegate hold those addresses and pass them to the native methods here. Calls also
 * run the other way: the static SwigDirector_ methods are entered from native code when a native
 * virtual call has to reach a Java object, and they wrap raw addresses in wrapper objects before
 * calling the Java method. The static initializer runs swig_module_init once, when the class is
 * first initialized, so the library holding these symbols must already be loaded by then. Native
 * objects are made by new_ entries and freed by delete_ entries. director_connect ties a Java
 * object to its native partner, and change_ownership moves the duty of freeing it between the two
 * sides.
 */
package com.a9.vs.mobile.library.impl.jni;

/**
 * Has no fields and no instance methods. All state lives in native memory reached through the long
 * addresses passed to each static, so the class itself is never instantiated to do its work.
 */
public class A9VSMobileJNI {

	static {
		// Runs once, on first use of any member of this class. Because swig_module_init is itself
		// native, the library must be loaded before that first use. If it is not, the JVM throws
		// UnsatisfiedLinkError right here, the class fails to initialize, and every later touch of
		// the class raises NoClassDefFoundError instead.
		swig_module_init();
	}

	// Callbacks invoked from native code on the Java-side director objects.
	public static void SwigDirector_AREngineDelegate_didMoveObject(AREngineDelegate self) {
		// self is the Java object tied to the native caller, and the call dispatches normally in
		// Java. A subclass of AREngineDelegate that overrides didMoveObject therefore receives
		// this event, and one that does not gets the AREngineDelegate implementation.
		self.didMoveObject();
	}

	public static void SwigDirector_AREngineDelegate_notifyLoadingResult(AREngineDelegate self, int jarg1) {
		// The native side passes the status as a plain int. LoadingStatus.swigToEnum turns it into
		// the matching Java constant before the override runs. Any int that matches no constant is
		// dealt with inside swigToEnum, not here.
		self.notifyLoadingResult(LoadingStatus.swigToEnum(jarg1));
	}

	public static void SwigDirector_AREngineDelegate_notifyLowLightConditions(AREngineDelegate self) {
		// This and the notifications that follow carry no payload, so the override learns only
		// that the event happened. The native caller waits for the Java method to return before it
		// continues.
		self.notifyLowLightConditions();
	}

	public static void SwigDirector_AREngineDelegate_notifyObjectCloseToOK(AREngineDelegate self) {
		// Forwards with no arguments and no return value. Any state change that goes with this
		// event is kept by the override, not by this bridge.
		self.notifyObjectCloseToOK();
	}

	public static void SwigDirector_AREngineDelegate_notifyObjectFarToOK(AREngineDelegate self) {
		self.notifyObjectFarToOK();
	}

	public static void SwigDirector_AREngineDelegate_notifyObjectLocation(AREngineDelegate self, float jarg1, float jarg2) {
		// The two floats are forwarded unchanged and in the same order. No scaling, clamping or
		// NaN check happens on the way.
		self.notifyObjectLocation(jarg1, jarg2);
	}

	public static void SwigDirector_AREngineDelegate_notifyObjectPlacedSuccess(AREngineDelegate self) {
		// Forwards with no arguments. Whatever marks a placement as successful is decided on the
		// native side before this call is made.
		self.notifyObjectPlacedSuccess();
	}

	public static void SwigDirector_AREngineDelegate_notifyObjectTooClose(AREngineDelegate self) {
		self.notifyObjectTooClose();
	}

	public static void SwigDirector_AREngineDelegate_notifyObjectTooFar(AREngineDelegate self) {
		self.notifyObjectTooFar();
	}

	public static void SwigDirector_AREngineDelegate_saveSnapshot(AREngineDelegate self, long jarg1) {
		// Wraps the native image address in an ImageBuffer built with false as the second
		// argument, so this wrapper does not own the native buffer and will not free it. Nothing
		// here keeps that native buffer alive after the call returns. An override that needs the
		// pixels later can use the ImageBuffer deepCopy entries declared below to get its own
		// copy.
		self.saveSnapshot(new ImageBuffer(jarg1, false));
	}

	public static void SwigDirector_AREngineDelegate_showDebugMessage(AREngineDelegate self, String jarg1) {
		// The message string is passed straight through with no null check. The override must
		// therefore accept whatever value the native side sends.
		self.showDebugMessage(jarg1);
	}

	public static void SwigDirector_Context_beginFrame(Context self) {
		// Native code brackets its per-frame work with beginFrame and endFrame. Both are plain
		// forwards, so pairing them correctly is up to the native caller and the Java override,
		// not this bridge.
		self.beginFrame();
	}

	public static void SwigDirector_Context_destroy(Context self) {
		// The override is told to tear down. This bridge does not free the Context wrapper or its
		// native memory as part of the call.
		self.destroy();
	}

	public static void SwigDirector_Context_endFrame(Context self) {
		// Closes the frame opened by beginFrame. It forwards with no arguments and no return
		// value.
		self.endFrame();
	}

	public static long SwigDirector_Context_getGestureHandler(Context self) {
		// This call runs the other way: the Java override returns a GestureHandler, and getCPtr
		// unwraps it into the raw native address that becomes the native caller's result.
		return GestureHandler.getCPtr(self.getGestureHandler());
	}

	public static long SwigDirector_Context_getWindowInfo(Context self) {
		// Same reverse path as getGestureHandler. The override's WindowInfo is reduced to its
		// native address with WindowInfo.getCPtr before it is returned to native code.
		return WindowInfo.getCPtr(self.getWindowInfo());
	}

	public static boolean SwigDirector_Context_init(Context self, long jarg1, boolean jarg2) {
		// The WindowInfo wrapper sits over the caller's native struct without owning it. The
		// boolean is forwarded untouched, and the override's boolean result goes back to native
		// code as the outcome of init.
		return self.init(new WindowInfo(jarg1, false), jarg2);
	}

	public static void SwigDirector_Context_registerGesture(Context self, long jarg1) {
		// One of only two callbacks here, the other being the GLESContext one, that check for a
		// zero address. A native 0 becomes registerGesture(null) instead of a wrapper over address
		// zero, while any nonzero address becomes new GestureHandler(addr, false). An override
		// must therefore expect null.
		self.registerGesture(jarg1 == 0L ? null : new GestureHandler(jarg1, false));
	}

	public static boolean SwigDirector_Context_shouldBeClosed(Context self) {
		// The boolean returned by the override is handed back to native code unchanged. It is the
		// only way this Context tells the native side it wants to close.
		return self.shouldBeClosed();
	}

	public static void SwigDirector_CreditCardReaderDelegateBase_detectBlackScreen(CreditCardReaderDelegateBase self) {
		// The credit card reader callbacks below follow the same pattern as the others. Events
		// with no data forward with no arguments, and structured data arrives as a native address
		// wrapped without ownership.
		self.detectBlackScreen();
	}

	public static void SwigDirector_CreditCardReaderDelegateBase_detectCard(CreditCardReaderDelegateBase self, int jarg1) {
		// Here the int is forwarded as a raw number and is not mapped to an enum. This differs
		// from the ints that other callbacks here pass through swigToEnum.
		self.detectCard(jarg1);
	}

	public static void SwigDirector_CreditCardReaderDelegateBase_detectCardPromising(CreditCardReaderDelegateBase self) {
		// Forwards with no arguments. It is one of several detection-stage signals this delegate
		// can receive.
		self.detectCardPromising();
	}

	public static void SwigDirector_CreditCardReaderDelegateBase_detectCardStabilized(CreditCardReaderDelegateBase self) {
		// Forwards with no arguments. The native side alone decides when this signal fires.
		self.detectCardStabilized();
	}

	public static void SwigDirector_CreditCardReaderDelegateBase_detectDarkScene(CreditCardReaderDelegateBase self) {
		self.detectDarkScene();
	}

	public static void SwigDirector_CreditCardReaderDelegateBase_recognizeCreditCard(CreditCardReaderDelegateBase self, long jarg1) {
		// The CreditCardInfo wrapper reads the caller's native struct in place through its
		// accessors. Because the wrapper does not own that memory, reading it after the callback
		// returns relies on the native object still existing.
		self.recognizeCreditCard(new CreditCardInfo(jarg1, false));
	}

	public static void SwigDirector_CreditCardReaderDelegateBase_uploadImages(CreditCardReaderDelegateBase self, long jarg1) {
		// The vector is wrapped without ownership. Its UploadImage elements are reached by index
		// through the VectorOfCreditCardUploadImage_get entry declared below.
		self.uploadImages(new VectorOfCreditCardUploadImage(jarg1, false));
	}

	public static boolean SwigDirector_DecoderDelegate_getNextTexture(DecoderDelegate self, long jarg1) {
		// The FrameResult wraps the address the native caller passed. Values the override writes
		// through the wrapper's setters (texID, texTarget, frameIndex) therefore land in the
		// caller's struct, alongside the boolean result.
		return self.getNextTexture(new FrameResult(jarg1, false));
	}

	public static boolean SwigDirector_DecoderDelegate_init(DecoderDelegate self, String jarg1) {
		// The String is forwarded as given. The override's boolean becomes the native init result
		// directly.
		return self.init(jarg1);
	}

	public static void SwigDirector_DecoderDelegate_requestFrames(DecoderDelegate self, long jarg1, long jarg2, long jarg3) {
		// Three separate VectorOfFrameRange wrappers are built, one per address and in argument
		// order. Swapping them would hand each range list to the wrong parameter of requestFrames.
		self.requestFrames(new VectorOfFrameRange(jarg1, false), new VectorOfFrameRange(jarg2, false), new VectorOfFrameRange(jarg3, false));
	}

	public static void SwigDirector_DecoderDelegate_shutdown(DecoderDelegate self) {
		// Forwards with no arguments. Any teardown of decoder resources happens in the override.
		self.shutdown();
	}

	public static void SwigDirector_EventDelegateBase_didDecode(EventDelegateBase self, long jarg1, long jarg2) {
		// Builds two non-owning wrappers, one for the list of results and one for the metadata
		// that goes with them. Both point into native memory that belongs to the caller.
		self.didDecode(new VectorOfObjectInfo(jarg1, false), new ResultMetadata(jarg2, false));
	}

	public static void SwigDirector_EventDelegateBase_didDetect(EventDelegateBase self, long jarg1) {
		// The VectorOfObjectInfo wraps the native list in place. Its elements are read by index
		// through VectorOfObjectInfo_get.
		self.didDetect(new VectorOfObjectInfo(jarg1, false));
	}

	public static void SwigDirector_EventDelegateBase_didDetectInterestPoints(EventDelegateBase self, long jarg1) {
		// The point list arrives as a native vector address wrapped without ownership.
		self.didDetectInterestPoints(new VectorOfPoint2f(jarg1, false));
	}

	public static void SwigDirector_EventDelegateBase_didProcessFrame(EventDelegateBase self, int jarg1, int jarg2, long jarg3, int jarg4) {
		// Mixes conversions: the first two ints become ObjectModuleID and StatusID constants,
		// while the long and the last int pass through as raw numbers with no mapping.
		self.didProcessFrame(ObjectModuleID.swigToEnum(jarg1), StatusID.swigToEnum(jarg2), jarg3, jarg4);
	}

	public static void SwigDirector_EventDelegateBase_didProcessFrameDecision(EventDelegateBase self, int jarg1, double jarg2) {
		// Only the first argument is turned into an enum, CameraStabilityIssue. The double is
		// forwarded as is.
		self.didProcessFrameDecision(CameraStabilityIssue.swigToEnum(jarg1), jarg2);
	}

	public static void SwigDirector_EventDelegateBase_didReceiveEvent(EventDelegateBase self, int jarg1, int jarg2, int jarg3, int jarg4) {
		// All four ints are mapped to enums, in a fixed order: module, content type, action,
		// status. The native side must send them in that same order or each one is read as the
		// wrong kind.
		self.didReceiveEvent(ObjectModuleID.swigToEnum(jarg1), ContentType.swigToEnum(jarg2), ActionID.swigToEnum(jarg3), StatusID.swigToEnum(jarg4));
	}

	public static void SwigDirector_EventDelegateBase_didReceiveServerError(EventDelegateBase self, int jarg1, int jarg2, long jarg3) {
		// Two ints become ObjectModuleID and ResponseStatus. The long is forwarded raw, with no
		// wrapper, because it is a plain number and not an address handled here.
		self.didReceiveServerError(ObjectModuleID.swigToEnum(jarg1), ResponseStatus.swigToEnum(jarg2), jarg3);
	}

	public static void SwigDirector_EventDelegateBase_showMessage(EventDelegateBase self, String jarg1) {
		// Forwards the text unchanged to the override.
		self.showMessage(jarg1);
	}

	public static void SwigDirector_EventDelegateBase_suggestBoringEvent(EventDelegateBase self) {
		// Forwards with no arguments. What counts as a boring scene is decided natively.
		self.suggestBoringEvent();
	}

	public static void SwigDirector_EventDelegateBase_suggestDarkScene(EventDelegateBase self) {
		self.suggestDarkScene();
	}

	/**
	 * GLESContext gets its own set of entry points that mirror the Context ones one for one, with
	 * the same conversions and the same wrapper flags.
	 */
	public static void SwigDirector_GLESContext_beginFrame(GLESContext self) {
		self.beginFrame();
	}

	public static void SwigDirector_GLESContext_destroy(GLESContext self) {
		self.destroy();
	}

	public static void SwigDirector_GLESContext_endFrame(GLESContext self) {
		self.endFrame();
	}

	public static long SwigDirector_GLESContext_getGestureHandler(GLESContext self) {
		// Same as the Context version. The returned Java handler is reduced to its native address
		// with GestureHandler.getCPtr.
		return GestureHandler.getCPtr(self.getGestureHandler());
	}

	public static long SwigDirector_GLESContext_getWindowInfo(GLESContext self) {
		return WindowInfo.getCPtr(self.getWindowInfo());
	}

	public static boolean SwigDirector_GLESContext_init(GLESContext self, long jarg1, boolean jarg2) {
		// The WindowInfo is wrapped without ownership, and the boolean result of the override goes
		// back to the native caller.
		return self.init(new WindowInfo(jarg1, false), jarg2);
	}

	public static void SwigDirector_GLESContext_registerGesture(GLESContext self, long jarg1) {
		// As in the Context version, a zero address becomes null here instead of a wrapper over
		// address zero.
		self.registerGesture(jarg1 == 0L ? null : new GestureHandler(jarg1, false));
	}

	public static boolean SwigDirector_GLESContext_shouldBeClosed(GLESContext self) {
		return self.shouldBeClosed();
	}

	public static void SwigDirector_GestureHandler_doubleTap(GestureHandler self, int jarg1, float jarg2, float jarg3) {
		// TouchState is a nested enum of GestureHandler. The int phase is mapped first, and the
		// two floats follow unchanged.
		self.doubleTap(GestureHandler.TouchState.swigToEnum(jarg1), jarg2, jarg3);
	}

	public static void SwigDirector_GestureHandler_longPress(GestureHandler self, int jarg1, float jarg2, float jarg3) {
		// Same shape as doubleTap: one TouchState and two floats.
		self.longPress(GestureHandler.TouchState.swigToEnum(jarg1), jarg2, jarg3);
	}

	public static void SwigDirector_GestureHandler_onKey(GestureHandler self, int jarg1, int jarg2, int jarg3) {
		// Key and Action are mapped from the first two ints. The third int is forwarded raw.
		self.onKey(GestureHandler.Key.swigToEnum(jarg1), GestureHandler.Action.swigToEnum(jarg2), jarg3);
	}

	public static void SwigDirector_GestureHandler_onMouse(GestureHandler self, int jarg1, int jarg2, int jarg3, float jarg4, float jarg5, float jarg6, float jarg7) {
		// Seven values reach the override. The first two ints become MouseButton and Action, while
		// the third int and all four floats pass through as they are.
		self.onMouse(GestureHandler.MouseButton.swigToEnum(jarg1), GestureHandler.Action.swigToEnum(jarg2), jarg3, jarg4, jarg5, jarg6, jarg7);
	}

	public static void SwigDirector_GestureHandler_pan(GestureHandler self, int jarg1, float jarg2, float jarg3, float jarg4, float jarg5) {
		// Four floats follow the TouchState, in the order native code sends them. twoFingerPan
		// below has the same shape.
		self.pan(GestureHandler.TouchState.swigToEnum(jarg1), jarg2, jarg3, jarg4, jarg5);
	}

	public static void SwigDirector_GestureHandler_pinch(GestureHandler self, int jarg1, float jarg2, float jarg3) {
		// pinch and rotate each take a TouchState and two floats.
		self.pinch(GestureHandler.TouchState.swigToEnum(jarg1), jarg2, jarg3);
	}

	public static void SwigDirector_GestureHandler_rotate(GestureHandler self, int jarg1, float jarg2, float jarg3) {
		self.rotate(GestureHandler.TouchState.swigToEnum(jarg1), jarg2, jarg3);
	}

	public static void SwigDirector_GestureHandler_swipe(GestureHandler self, int jarg1) {
		// swipe carries only the touch phase and no coordinates.
		self.swipe(GestureHandler.TouchState.swigToEnum(jarg1));
	}

	public static void SwigDirector_GestureHandler_tap(GestureHandler self, int jarg1, float jarg2, float jarg3) {
		self.tap(GestureHandler.TouchState.swigToEnum(jarg1), jarg2, jarg3);
	}

	public static void SwigDirector_GestureHandler_twoFingerPan(GestureHandler self, int jarg1, float jarg2, float jarg3, float jarg4, float jarg5) {
		self.twoFingerPan(GestureHandler.TouchState.swigToEnum(jarg1), jarg2, jarg3, jarg4, jarg5);
	}

	public static void SwigDirector_GiftCardReaderDelegateBase_decodeGiftCardSuccess(GiftCardReaderDelegateBase self, long jarg1) {
		// The GiftCardInfo is a non-owning view of the caller's native struct. Its claimCode and
		// recognitionType are read through the accessors declared below.
		self.decodeGiftCardSuccess(new GiftCardInfo(jarg1, false));
	}

	public static void SwigDirector_GiftCardReaderDelegateBase_isPromisingGiftCard(GiftCardReaderDelegateBase self) {
		// Forwards with no arguments.
		self.isPromisingGiftCard();
	}

	public static void SwigDirector_GiftCardReaderDelegateBase_receivedNewHighestClaimCodeLevel(GiftCardReaderDelegateBase self, int jarg1) {
		// The level arrives as an int and ClaimCodeLevel.swigToEnum maps it to a constant.
		// signalNoClaimCodeDetected below converts it the same way.
		self.receivedNewHighestClaimCodeLevel(ClaimCodeLevel.swigToEnum(jarg1));
	}

	public static void SwigDirector_GiftCardReaderDelegateBase_sendBestGiftCardImage(GiftCardReaderDelegateBase self, long jarg1, long jarg2) {
		// This is the only wrapper built in these callbacks with true. The Java
		// GiftCardImageMetadata therefore takes ownership of that native object, while the
		// ByteArray beside it is still built with false and stays owned by native code.
		self.sendBestGiftCardImage(new ByteArray(jarg1, false), new GiftCardImageMetadata(jarg2, true));
	}

	public static void SwigDirector_GiftCardReaderDelegateBase_signalBlackScreen(GiftCardReaderDelegateBase self) {
		// signalBlackScreen and signalDarkScreen are separate events with no payload, so an
		// override can tell them apart only by which method was called.
		self.signalBlackScreen();
	}

	public static void SwigDirector_GiftCardReaderDelegateBase_signalDarkScreen(GiftCardReaderDelegateBase self) {
		self.signalDarkScreen();
	}

	public static void SwigDirector_GiftCardReaderDelegateBase_signalNoClaimCodeDetected(GiftCardReaderDelegateBase self, int jarg1) {
		self.signalNoClaimCodeDetected(ClaimCodeLevel.swigToEnum(jarg1));
	}

	public static void SwigDirector_GiftCardReaderDelegateBase_signalShouldTimeout(GiftCardReaderDelegateBase self) {
		// Forwards with no arguments. Acting on the timeout is left to the override.
		self.signalShouldTimeout();
	}

	public static boolean SwigDirector_ServerDelegate_sendServerRequest(ServerDelegate self, long jarg1) {
		// Both sendServerRequest and sendServerRequestImpl have their own entry point, so a Java
		// subclass can override either one. Each wraps the ServerRequest without ownership and
		// returns the override's boolean.
		return self.sendServerRequest(new ServerRequest(jarg1, false));
	}

	public static boolean SwigDirector_ServerDelegate_sendServerRequestImpl(ServerDelegate self, long jarg1) {
		// Same wrapping as sendServerRequest, but dispatched to the Impl method.
		return self.sendServerRequestImpl(new ServerRequest(jarg1, false));
	}

	public static void SwigDirector_TextRenderingDelegate_renderLengthToImage(TextRenderingDelegate self, float jarg1, int jarg2, long jarg3) {
		// The float and the LengthUnit constant describe what to draw, and the ImageBuffer wraps
		// the caller's native buffer. Anything the override writes through that wrapper ends up in
		// the native image.
		self.renderLengthToImage(jarg1, LengthUnit.swigToEnum(jarg2), new ImageBuffer(jarg3, false));
	}

	public static boolean SwigDirector_ViewDependentModelTextureDelegate_getAlphaFrameDataForRange(ViewDependentModelTextureDelegate self, long jarg1, int jarg2, int jarg3) {
		// The two ints are forwarded raw after the vector wrapper. The override's boolean reports
		// whether it supplied the data.
		return self.getAlphaFrameDataForRange(new VectorOfImageBuffer(jarg1, false), jarg2, jarg3);
	}

	public static boolean SwigDirector_ViewDependentModelTextureDelegate_getColorFrameDataForRange(ViewDependentModelTextureDelegate self, long jarg1, int jarg2, int jarg3) {
		return self.getColorFrameDataForRange(new VectorOfImageBuffer(jarg1, false), jarg2, jarg3);
	}

	public static boolean SwigDirector_ViewDependentModelTextureDelegate_queryAlphaFrameFormatData(ViewDependentModelTextureDelegate self, long jarg1) {
		// The override receives an ImageBuffer over native memory and answers with a boolean. Any
		// format details it writes through the wrapper reach the native struct.
		return self.queryAlphaFrameFormatData(new ImageBuffer(jarg1, false));
	}

	public static boolean SwigDirector_ViewDependentModelTextureDelegate_queryColorFrameFormat(ViewDependentModelTextureDelegate self, long jarg1) {
		return self.queryColorFrameFormat(new ImageBuffer(jarg1, false));
	}

	public static boolean SwigDirector_ViewDependentModelTextureDelegate_shouldRequestAlphaChannels(ViewDependentModelTextureDelegate self) {
		// Takes no arguments. The boolean result is returned straight to native code.
		return self.shouldRequestAlphaChannels();
	}

	/**
	 * The numbered __SWIG_ suffixes tell apart native overloads: no arguments, two ints, or an
	 * existing FrameRange given by address and wrapper. Each returns the address of the new native
	 * range.
	 */
	public final static native long new_FrameRange__SWIG_0();
	public final static native long new_FrameRange__SWIG_1(int jarg1, int jarg2);
	public final static native long new_FrameRange__SWIG_2(long jarg1, FrameRange jarg1_);
	/**
	 * Frees the native range at that address. Each address may be deleted only once, and a wrapper
	 * must not be used after its object is deleted.
	 */
	public final static native void delete_FrameRange(long jarg1);
	/**
	 * Takes two ranges, each as an address plus its wrapper, and returns the address of the
	 * result. That result must be wrapped before Java code can read it.
	 */
	public final static native long FrameRange_intersect(long jarg1, FrameRange jarg1_, long jarg2, FrameRange jarg2_);
	public final static native boolean FrameRange_isValid(long jarg1, FrameRange jarg1_);

	/**
	 * From here on most natives take the object's address first and its Java wrapper second.
	 * Passing the wrapper keeps that Java object referenced for the whole native call.
	 */
	public final static native void AREngineDelegate_notifyLoadingResult(long jarg1, AREngineDelegate jarg1_, int jarg2);
	public final static native void AREngineDelegate_showDebugMessage(long jarg1, AREngineDelegate jarg1_, String jarg2);
	public final static native void AREngineDelegate_saveSnapshot(long jarg1, AREngineDelegate jarg1_, long jarg2, ImageBuffer jarg2_);
	public final static native void AREngineDelegate_notifyObjectLocation(long jarg1, AREngineDelegate jarg1_, float jarg2, float jarg3);
	public final static native void AREngineDelegate_didMoveObject(long jarg1, AREngineDelegate jarg1_);
	public final static native void AREngineDelegate_notifyLowLightConditions(long jarg1, AREngineDelegate jarg1_);
	public final static native void AREngineDelegate_notifyObjectPlacedSuccess(long jarg1, AREngineDelegate jarg1_);
	public final static native void AREngineDelegate_notifyObjectTooClose(long jarg1, AREngineDelegate jarg1_);
	public final static native void AREngineDelegate_notifyObjectTooFar(long jarg1, AREngineDelegate jarg1_);
	public final static native void AREngineDelegate_notifyObjectCloseToOK(long jarg1, AREngineDelegate jarg1_);
	public final static native void AREngineDelegate_notifyObjectFarToOK(long jarg1, AREngineDelegate jarg1_);
	/**
	 * The SwigExplicit variants run the native base implementation directly instead of dispatching
	 * through the Java link. A Java override that calls its super method therefore does not loop
	 * back into itself.
	 */
	public final static native void AREngineDelegate_notifyLoadingResultSwigExplicitAREngineDelegate(long jarg1, AREngineDelegate jarg1_, int jarg2);
	public final static native void AREngineDelegate_showDebugMessageSwigExplicitAREngineDelegate(long jarg1, AREngineDelegate jarg1_, String jarg2);
	public final static native void AREngineDelegate_saveSnapshotSwigExplicitAREngineDelegate(long jarg1, AREngineDelegate jarg1_, long jarg2, ImageBuffer jarg2_);
	public final static native void AREngineDelegate_notifyObjectLocationSwigExplicitAREngineDelegate(long jarg1, AREngineDelegate jarg1_, float jarg2, float jarg3);
	public final static native void AREngineDelegate_didMoveObjectSwigExplicitAREngineDelegate(long jarg1, AREngineDelegate jarg1_);
	public final static native void AREngineDelegate_notifyLowLightConditionsSwigExplicitAREngineDelegate(long jarg1, AREngineDelegate jarg1_);
	public final static native void AREngineDelegate_notifyObjectPlacedSuccessSwigExplicitAREngineDelegate(long jarg1, AREngineDelegate jarg1_);
	public final static native void AREngineDelegate_notifyObjectTooCloseSwigExplicitAREngineDelegate(long jarg1, AREngineDelegate jarg1_);
	public final static native void AREngineDelegate_notifyObjectTooFarSwigExplicitAREngineDelegate(long jarg1, AREngineDelegate jarg1_);
	public final static native void AREngineDelegate_notifyObjectCloseToOKSwigExplicitAREngineDelegate(long jarg1, AREngineDelegate jarg1_);
	public final static native void AREngineDelegate_notifyObjectFarToOKSwigExplicitAREngineDelegate(long jarg1, AREngineDelegate jarg1_);
	/**
	 * Ties a Java AREngineDelegate to its native director so that native virtual calls land in the
	 * SwigDirector_ statics above. mem_own says whether Java owns the native object, and
	 * weak_global whether native code holds the Java object only weakly.
	 */
	public final static native void AREngineDelegate_director_connect(AREngineDelegate obj, long cptr, boolean mem_own, boolean weak_global);
	/**
	 * take_or_release switches who frees the native director. true hands that duty to the Java
	 * side and false gives it to native code.
	 */
	public final static native void AREngineDelegate_change_ownership(AREngineDelegate obj, long cptr, boolean take_or_release);
	/**
	 * Creates a native AREngineDelegate and returns its address. delete_AREngineDelegate is the
	 * matching release.
	 */
	public final static native long new_AREngineDelegate();
	public final static native void delete_AREngineDelegate(long jarg1);
	/**
	 * SWIG_0 builds an empty buffer. SWIG_1 takes a String, six ints and a ByteArray given by
	 * address and wrapper, all passed in declared order.
	 */
	public final static native long new_ImageBuffer__SWIG_0();
	public final static native long new_ImageBuffer__SWIG_1(String jarg1, int jarg2, int jarg3, int jarg4, int jarg5, int jarg6, int jarg7, long jarg8, ByteArray jarg8_);
	/**
	 * byteData is read as an address and written by address plus wrapper. Like every other
	 * struct-valued field in this class, it never crosses as a Java value.
	 */
	public final static native long ImageBuffer_byteData_get(long jarg1, ImageBuffer jarg1_);
	public final static native void ImageBuffer_byteData_set(long jarg1, ImageBuffer jarg1_, long jarg2, ByteArray jarg2_);
	public final static native String ImageBuffer_id_get(long jarg1, ImageBuffer jarg1_);
	public final static native void ImageBuffer_id_set(long jarg1, ImageBuffer jarg1_, String jarg2);
	/**
	 * The scalar image fields below cross as plain ints, each with a matching getter and setter.
	 */
	public final static native int ImageBuffer_width_get(long jarg1, ImageBuffer jarg1_);
	public final static native void ImageBuffer_width_set(long jarg1, ImageBuffer jarg1_, int jarg2);
	public final static native int ImageBuffer_height_get(long jarg1, ImageBuffer jarg1_);
	public final static native void ImageBuffer_height_set(long jarg1, ImageBuffer jarg1_, int jarg2);
	public final static native int ImageBuffer_widthStep_get(long jarg1, ImageBuffer jarg1_);
	public final static native void ImageBuffer_widthStep_set(long jarg1, ImageBuffer jarg1_, int jarg2);
	public final static native int ImageBuffer_numChannels_get(long jarg1, ImageBuffer jarg1_);
	public final static native void ImageBuffer_numChannels_set(long jarg1, ImageBuffer jarg1_, int jarg2);
	public final static native int ImageBuffer_definition_get(long jarg1, ImageBuffer jarg1_);
	public final static native void ImageBuffer_definition_set(long jarg1, ImageBuffer jarg1_, int jarg2);
	public final static native int ImageBuffer_format_get(long jarg1, ImageBuffer jarg1_);
	public final static native void ImageBuffer_format_set(long jarg1, ImageBuffer jarg1_, int jarg2);
	/**
	 * The three copyIntoBuffer overloads copy into a byte[], into a java.nio.ByteBuffer, or into
	 * two ByteBuffers, and each target is followed by its own int. All three return an int.
	 */
	public final static native int ImageBuffer_copyIntoBuffer__SWIG_0(long jarg1, ImageBuffer jarg1_, byte[] jarg2, int jarg3);
	public final static native int ImageBuffer_copyIntoBuffer__SWIG_1(long jarg1, ImageBuffer jarg1_, java.nio.ByteBuffer jarg2, int jarg3);
	public final static native int ImageBuffer_copyIntoBuffer__SWIG_2(long jarg1, ImageBuffer jarg1_, java.nio.ByteBuffer jarg2, int jarg3, java.nio.ByteBuffer jarg4, int jarg5);
	/**
	 * deepCopyTo writes into an ImageBuffer that already exists. deepCopy instead returns the
	 * address of a new native ImageBuffer, which has to be wrapped before Java can use it.
	 */
	public final static native void ImageBuffer_deepCopyTo(long jarg1, ImageBuffer jarg1_, long jarg2, ImageBuffer jarg2_);
	public final static native long ImageBuffer_deepCopy(long jarg1, ImageBuffer jarg1_);
	public final static native void delete_ImageBuffer(long jarg1);
	/**
	 * ExtraFrameData bundles two FrameROI structs (displayROI and focusROI) with doubles for
	 * fieldOfView and timeStamp, the flat flag and the screenOrient int.
	 */
	public final static native long new_ExtraFrameData();
	/**
	 * The FrameROI getters return addresses. The setters take an address plus its wrapper, so the
	 * wrapper stays referenced during the call.
	 */
	public final static native long ExtraFrameData_displayROI_get(long jarg1, ExtraFrameData jarg1_);
	public final static native void ExtraFrameData_displayROI_set(long jarg1, ExtraFrameData jarg1_, long jarg2, FrameROI jarg2_);
	public final static native long ExtraFrameData_focusROI_get(long jarg1, ExtraFrameData jarg1_);
	public final static native void ExtraFrameData_focusROI_set(long jarg1, ExtraFrameData jarg1_, long jarg2, FrameROI jarg2_);
	public final static native double ExtraFrameData_fieldOfView_get(long jarg1, ExtraFrameData jarg1_);
	public final static native void ExtraFrameData_fieldOfView_set(long jarg1, ExtraFrameData jarg1_, double jarg2);
	public final static native double ExtraFrameData_timeStamp_get(long jarg1, ExtraFrameData jarg1_);
	public final static native void ExtraFrameData_timeStamp_set(long jarg1, ExtraFrameData jarg1_, double jarg2);
	public final static native boolean ExtraFrameData_flat_get(long jarg1, ExtraFrameData jarg1_);
	public final static native void ExtraFrameData_flat_set(long jarg1, ExtraFrameData jarg1_, boolean jarg2);
	/**
	 * screenOrient crosses as a plain int with no enum mapping on this side.
	 */
	public final static native int ExtraFrameData_screenOrient_get(long jarg1, ExtraFrameData jarg1_);
	public final static native void ExtraFrameData_screenOrient_set(long jarg1, ExtraFrameData jarg1_, int jarg2);
	public final static native void delete_ExtraFrameData(long jarg1);
	/**
	 * ARPlanePolygon lists each setter before its getter, unlike ImageBuffer. Order makes no
	 * difference, because JNI binds each native method by name.
	 */
	public final static native long new_ARPlanePolygon();
	/**
	 * The plane id is a String, which removeARPlane below takes when it removes a plane.
	 */
	public final static native void ARPlanePolygon_id_set(long jarg1, ARPlanePolygon jarg1_, String jarg2);
	public final static native String ARPlanePolygon_id_get(long jarg1, ARPlanePolygon jarg1_);
	public final static native void ARPlanePolygon_orientation_set(long jarg1, ARPlanePolygon jarg1_, int jarg2);
	public final static native int ARPlanePolygon_orientation_get(long jarg1, ARPlanePolygon jarg1_);
	public final static native void ARPlanePolygon_type_set(long jarg1, ARPlanePolygon jarg1_, int jarg2);
	public final static native int ARPlanePolygon_type_get(long jarg1, ARPlanePolygon jarg1_);
	/**
	 * worldTransform is a Matrix4f passed by address. polygon and polygonCollider are
	 * VectorOfVector3f lists, and center and normal are Point3f.
	 */
	public final static native void ARPlanePolygon_worldTransform_set(long jarg1, ARPlanePolygon jarg1_, long jarg2, Matrix4f jarg2_);
	public final static native long ARPlanePolygon_worldTransform_get(long jarg1, ARPlanePolygon jarg1_);
	public final static native void ARPlanePolygon_polygon_set(long jarg1, ARPlanePolygon jarg1_, long jarg2, VectorOfVector3f jarg2_);
	public final static native long ARPlanePolygon_polygon_get(long jarg1, ARPlanePolygon jarg1_);
	public final static native void ARPlanePolygon_polygonCollider_set(long jarg1, ARPlanePolygon jarg1_, long jarg2, VectorOfVector3f jarg2_);
	public final static native long ARPlanePolygon_polygonCollider_get(long jarg1, ARPlanePolygon jarg1_);
	public final static native void ARPlanePolygon_center_set(long jarg1, ARPlanePolygon jarg1_, long jarg2, Point3f jarg2_);
	public final static native long ARPlanePolygon_center_get(long jarg1, ARPlanePolygon jarg1_);
	public final static native void ARPlanePolygon_normal_set(long jarg1, ARPlanePolygon jarg1_, long jarg2, Point3f jarg2_);
	public final static native long ARPlanePolygon_normal_get(long jarg1, ARPlanePolygon jarg1_);
	public final static native void delete_ARPlanePolygon(long jarg1);
	/**
	 * SWIG_0 binds the delegate to a Context given by address and wrapper. SWIG_1 further down
	 * takes no arguments, and setContext can attach a Context later.
	 */
	public final static native long new_TextRenderingDelegate__SWIG_0(long jarg1, Context jarg1_);
	public final static native void TextRenderingDelegate_setContext(long jarg1, TextRenderingDelegate jarg1_, long jarg2, Context jarg2_);
	public final static native void TextRenderingDelegate_renderLengthToImage(long jarg1, TextRenderingDelegate jarg1_, float jarg2, int jarg3, long jarg4, ImageBuffer jarg4_);
	/**
	 * Returns the address of a native WindowInfo, which the caller wraps to read its fields.
	 */
	public final static native long TextRenderingDelegate_windowInfo(long jarg1, TextRenderingDelegate jarg1_);
	/**
	 * Needed before the renderLengthToImage callback above can reach a Java subclass.
	 */
	public final static native void TextRenderingDelegate_director_connect(TextRenderingDelegate obj, long cptr, boolean mem_own, boolean weak_global);
	public final static native void TextRenderingDelegate_change_ownership(TextRenderingDelegate obj, long cptr, boolean take_or_release);
	public final static native long new_TextRenderingDelegate__SWIG_1();
	public final static native void delete_TextRenderingDelegate(long jarg1);
	/**
	 * The four string-keyed maps below share one layout: two constructors, size, empty, clear,
	 * get, set, del, has_key, a keys query and delete.
	 */
	public final static native long new_MapOfStringToUInt__SWIG_0();
	/**
	 * SWIG_1 takes an existing map by address and wrapper and returns the address of a new map
	 * made from it.
	 */
	public final static native long new_MapOfStringToUInt__SWIG_1(long jarg1, MapOfStringToUInt jarg1_);
	/**
	 * size returns a long, so a count above 2147483647 would still fit.
	 */
	public final static native long MapOfStringToUInt_size(long jarg1, MapOfStringToUInt jarg1_);
	public final static native boolean MapOfStringToUInt_empty(long jarg1, MapOfStringToUInt jarg1_);
	public final static native void MapOfStringToUInt_clear(long jarg1, MapOfStringToUInt jarg1_);
	public final static native long MapOfStringToUInt_get(long jarg1, MapOfStringToUInt jarg1_, String jarg2);
	/**
	 * Values cross as long. A long holds 4000000000, which as an int would wrap to -294967296.
	 */
	public final static native void MapOfStringToUInt_set(long jarg1, MapOfStringToUInt jarg1_, String jarg2, long jarg3);
	public final static native void MapOfStringToUInt_del(long jarg1, MapOfStringToUInt jarg1_, String jarg2);
	/**
	 * has_key checks whether a key is present without reading its value, so it can be called
	 * before get.
	 */
	public final static native boolean MapOfStringToUInt_has_key(long jarg1, MapOfStringToUInt jarg1_, String jarg2);
	/**
	 * The keys query has a different name in each map: getKeysForIntMap here, getKeys for the
	 * ByteArray and String maps, getKeysForDoubleMap for doubles. Each returns an address that
	 * must be wrapped.
	 */
	public final static native long MapOfStringToUInt_getKeysForIntMap(long jarg1, MapOfStringToUInt jarg1_);
	public final static native void delete_MapOfStringToUInt(long jarg1);
	public final static native long new_MapOfStringToByteArray__SWIG_0();
	public final static native long new_MapOfStringToByteArray__SWIG_1(long jarg1, MapOfStringToByteArray jarg1_);
	public final static native long MapOfStringToByteArray_size(long jarg1, MapOfStringToByteArray jarg1_);
	public final static native boolean MapOfStringToByteArray_empty(long jarg1, MapOfStringToByteArray jarg1_);
	public final static native void MapOfStringToByteArray_clear(long jarg1, MapOfStringToByteArray jarg1_);
	/**
	 * get returns the address of the stored ByteArray, not its bytes. The bytes are read through
	 * ByteArray_getData or copyIntoBuffer.
	 */
	public final static native long MapOfStringToByteArray_get(long jarg1, MapOfStringToByteArray jarg1_, String jarg2);
	/**
	 * set takes the value as a ByteArray address plus its wrapper.
	 */
	public final static native void MapOfStringToByteArray_set(long jarg1, MapOfStringToByteArray jarg1_, String jarg2, long jarg3, ByteArray jarg3_);
	public final static native void MapOfStringToByteArray_del(long jarg1, MapOfStringToByteArray jarg1_, String jarg2);
	public final static native boolean MapOfStringToByteArray_has_key(long jarg1, MapOfStringToByteArray jarg1_, String jarg2);
	public final static native long MapOfStringToByteArray_getKeys(long jarg1, MapOfStringToByteArray jarg1_);
	public final static native void delete_MapOfStringToByteArray(long jarg1);
	public final static native long new_MapOfStringToDouble__SWIG_0();
	public final static native long new_MapOfStringToDouble__SWIG_1(long jarg1, MapOfStringToDouble jarg1_);
	public final static native long MapOfStringToDouble_size(long jarg1, MapOfStringToDouble jarg1_);
	public final static native boolean MapOfStringToDouble_empty(long jarg1, MapOfStringToDouble jarg1_);
	public final static native void MapOfStringToDouble_clear(long jarg1, MapOfStringToDouble jarg1_);
	/**
	 * Values here are plain doubles in both directions, so no wrapper is involved.
	 */
	public final static native double MapOfStringToDouble_get(long jarg1, MapOfStringToDouble jarg1_, String jarg2);
	public final static native void MapOfStringToDouble_set(long jarg1, MapOfStringToDouble jarg1_, String jarg2, double jarg3);
	public final static native void MapOfStringToDouble_del(long jarg1, MapOfStringToDouble jarg1_, String jarg2);
	public final static native boolean MapOfStringToDouble_has_key(long jarg1, MapOfStringToDouble jarg1_, String jarg2);
	public final static native long MapOfStringToDouble_getKeysForDoubleMap(long jarg1, MapOfStringToDouble jarg1_);
	public final static native void delete_MapOfStringToDouble(long jarg1);
	public final static native long new_MapOfStringToString__SWIG_0();
	public final static native long new_MapOfStringToString__SWIG_1(long jarg1, MapOfStringToString jarg1_);
	public final static native long MapOfStringToString_size(long jarg1, MapOfStringToString jarg1_);
	public final static native boolean MapOfStringToString_empty(long jarg1, MapOfStringToString jarg1_);
	public final static native void MapOfStringToString_clear(long jarg1, MapOfStringToString jarg1_);
	/**
	 * Both keys and values cross as Java Strings.
	 */
	public final static native String MapOfStringToString_get(long jarg1, MapOfStringToString jarg1_, String jarg2);
	public final static native void MapOfStringToString_set(long jarg1, MapOfStringToString jarg1_, String jarg2, String jarg3);
	public final static native void MapOfStringToString_del(long jarg1, MapOfStringToString jarg1_, String jarg2);
	public final static native boolean MapOfStringToString_has_key(long jarg1, MapOfStringToString jarg1_, String jarg2);
	public final static native long MapOfStringToString_getKeys(long jarg1, MapOfStringToString jarg1_);
	public final static native void delete_MapOfStringToString(long jarg1);
	/**
	 * AREngineFacade's lifecycle entries (resume, pause, render, stop, start) each take only the
	 * facade. isPaused and isStopped further down report the matching state.
	 */
	public final static native void AREngineFacade_resume(long jarg1, AREngineFacade jarg1_);
	public final static native void AREngineFacade_pause(long jarg1, AREngineFacade jarg1_);
	public final static native void AREngineFacade_render(long jarg1, AREngineFacade jarg1_);
	public final static native void AREngineFacade_stop(long jarg1, AREngineFacade jarg1_);
	public final static native void AREngineFacade_start(long jarg1, AREngineFacade jarg1_);
	/**
	 * Each camera frame arrives as an ImageBuffer paired with its ExtraFrameData, both passed by
	 * address and wrapper.
	 */
	public final static native void AREngineFacade_processNextImageFrame(long jarg1, AREngineFacade jarg1_, long jarg2, ImageBuffer jarg2_, long jarg3, ExtraFrameData jarg3_);
	public final static native void AREngineFacade_processNextARSceneData(long jarg1, AREngineFacade jarg1_, long jarg2, ARSceneData jarg2_);
	/**
	 * init takes a String map, the render parameters and the engine parameters. The native boolean
	 * result is returned unchanged.
	 */
	public final static native boolean AREngineFacade_init(long jarg1, AREngineFacade jarg1_, long jarg2, MapOfStringToString jarg2_, long jarg3, ARRenderEngineParams jarg3_, long jarg4, EngineParameters jarg4_);
	/**
	 * loadModel takes the model bytes as a ByteArray and two Strings, and reports success as a
	 * boolean.
	 */
	public final static native boolean AREngineFacade_loadModel(long jarg1, AREngineFacade jarg1_, long jarg2, ByteArray jarg2_, String jarg3, String jarg4);
	public final static native void AREngineFacade_processNextDeviceMotion(long jarg1, AREngineFacade jarg1_, long jarg2, DeviceMotion jarg2_);
	public final static native void AREngineFacade_processNextSensorData(long jarg1, AREngineFacade jarg1_, long jarg2, SensorData jarg2_);
	public final static native void AREngineFacade_set3DPoints(long jarg1, AREngineFacade jarg1_, long jarg2, VectorOfVector3f jarg2_);
	public final static native void AREngineFacade_set3DPointsVisibility(long jarg1, AREngineFacade jarg1_, boolean jarg2);
	/**
	 * pan, twoFingerPan and rotate take an int phase followed by floats. They have the same shapes
	 * as the GestureHandler callbacks, but here the phase stays a raw int.
	 */
	public final static native void AREngineFacade_pan(long jarg1, AREngineFacade jarg1_, int jarg2, float jarg3, float jarg4, float jarg5, float jarg6);
	public final static native void AREngineFacade_twoFingerPan(long jarg1, AREngineFacade jarg1_, int jarg2, float jarg3, float jarg4, float jarg5, float jarg6);
	public final static native void AREngineFacade_rotate(long jarg1, AREngineFacade jarg1_, int jarg2, float jarg3, float jarg4);
	/**
	 * place takes an int and a PlaneLocation given by address and wrapper, and returns a boolean.
	 */
	public final static native boolean AREngineFacade_place(long jarg1, AREngineFacade jarg1_, int jarg2, long jarg3, PlaneLocation jarg3_);
	/**
	 * Takes two floats and returns an int.
	 */
	public final static native int AREngineFacade_modelHitTest(long jarg1, AREngineFacade jarg1_, float jarg2, float jarg3);
	public final static native boolean AREngineFacade_setModelHighlight(long jarg1, AREngineFacade jarg1_, int jarg2, boolean jarg3);
	/**
	 * getModelPosition and planeHitTest both take a caller-made PlaneLocation by address. Anything
	 * native code writes lands in that object, alongside the boolean result.
	 */
	public final static native boolean AREngineFacade_getModelPosition(long jarg1, AREngineFacade jarg1_, int jarg2, long jarg3, PlaneLocation jarg3_);
	public final static native boolean AREngineFacade_planeHitTest(long jarg1, AREngineFacade jarg1_, float jarg2, float jarg3, long jarg4, PlaneLocation jarg4_);
	/**
	 * The delegate passed here receives the AREngineDelegate callbacks above. It must be a Java
	 * object already tied to its native director through director_connect.
	 */
	public final static native void AREngineFacade_registerDelegate(long jarg1, AREngineFacade jarg1_, long jarg2, AREngineDelegate jarg2_);
	public final static native void AREngineFacade_clearModels(long jarg1, AREngineFacade jarg1_);
	/**
	 * The key list is written into a VectorOfString that the caller supplies, not returned.
	 */
	public final static native void AREngineFacade_getMetricsPropertyKeys(long jarg1, AREngineFacade jarg1_, long jarg2, VectorOfString jarg2_);
	/**
	 * Takes two Strings and a boolean for the logging setup. initLog further down takes one String
	 * and returns a boolean.
	 */
	public final static native void AREngineFacade_setupLogging(long jarg1, AREngineFacade jarg1_, String jarg2, String jarg3, boolean jarg4);
	/**
	 * enableSnapshot and takeSnapshot are separate calls. The image from a snapshot comes back
	 * through the saveSnapshot callback above.
	 */
	public final static native void AREngineFacade_enableSnapshot(long jarg1, AREngineFacade jarg1_);
	public final static native void AREngineFacade_takeSnapshot(long jarg1, AREngineFacade jarg1_);
	public final static native void AREngineFacade_setOrientation(long jarg1, AREngineFacade jarg1_, int jarg2);
	public final static native boolean AREngineFacade_initLog(long jarg1, AREngineFacade jarg1_, String jarg2);
	public final static native void AREngineFacade_setGravityCorrection(long jarg1, AREngineFacade jarg1_, boolean jarg2);
	/**
	 * Three overloads of setPlanesVisibility: a flag plus a list of ids, a flag alone, or a flag
	 * plus an int.
	 */
	public final static native void AREngineFacade_setPlanesVisibility__SWIG_0(long jarg1, AREngineFacade jarg1_, boolean jarg2, long jarg3, VectorOfString jarg3_);
	public final static native void AREngineFacade_setPlanesVisibility__SWIG_1(long jarg1, AREngineFacade jarg1_, boolean jarg2);
	public final static native void AREngineFacade_setPlanesVisibility__SWIG_2(long jarg1, AREngineFacade jarg1_, boolean jarg2, int jarg3);
	public final static native boolean AREngineFacade_isPaused(long jarg1, AREngineFacade jarg1_);
	public final static native boolean AREngineFacade_isStopped(long jarg1, AREngineFacade jarg1_);
	public final static native void AREngineFacade_clearPlanes(long jarg1, AREngineFacade jarg1_);
	/**
	 * Takes a whole VectorOfARPlanePolygon in one call. addARPlane, removeARPlane and
	 * updateARPlane below act on one plane at a time, removeARPlane by its String id.
	 */
	public final static native void AREngineFacade_processNextARPlanesVector(long jarg1, AREngineFacade jarg1_, long jarg2, VectorOfARPlanePolygon jarg2_);
	public final static native boolean AREngineFacade_addARPlane(long jarg1, AREngineFacade jarg1_, long jarg2, ARPlanePolygon jarg2_);
	public final static native boolean AREngineFacade_removeARPlane(long jarg1, AREngineFacade jarg1_, String jarg2);
	public final static native boolean AREngineFacade_updateARPlane(long jarg1, AREngineFacade jarg1_, long jarg2, ARPlanePolygon jarg2_);
	/**
	 * Four floats and a String id describe the vertical plane to add.
	 */
	public final static native boolean AREngineFacade_addVerticalARPlane(long jarg1, AREngineFacade jarg1_, float jarg2, float jarg3, float jarg4, float jarg5, String jarg6);
	/**
	 * Takes an int filter and returns the count as a long.
	 */
	public final static native long AREngineFacade_countPlanes(long jarg1, AREngineFacade jarg1_, int jarg2);
	public final static native void AREngineFacade_getSurfaceROIFourCorners(long jarg1, AREngineFacade jarg1_, long jarg2, VectorOfPoint2f jarg2_);
	/**
	 * These three are free functions, not facade members, so they take no object address. The ints
	 * are unit codes passed as numbers.
	 */
	public final static native double conversionFactor(int jarg1, int jarg2);
	public final static native double conversionToMeters(int jarg1);
	public final static native double convert(double jarg1, int jarg2, int jarg3);
	/**
	 * The layout, view and room entries below each return the native boolean result unchanged.
	 */
	public final static native boolean AREngineFacade_populateRoomWithLayout(long jarg1, AREngineFacade jarg1_, String jarg2);
	public final static native boolean AREngineFacade_removeLayout(long jarg1, AREngineFacade jarg1_, String jarg2);
	public final static native boolean AREngineFacade_displayView(long jarg1, AREngineFacade jarg1_, String jarg2);
	public final static native boolean AREngineFacade_captureView(long jarg1, AREngineFacade jarg1_, String jarg2);
	public final static native boolean AREngineFacade_removeView(long jarg1, AREngineFacade jarg1_, String jarg2);
	public final static native boolean AREngineFacade_setEnvironmentMapPath(long jarg1, AREngineFacade jarg1_, String jarg2);
	public final static native void AREngineFacade_setEngineParameters(long jarg1, AREngineFacade jarg1_, long jarg2, EngineParameters jarg2_);
	public final static native boolean AREngineFacade_captureLayout(long jarg1, AREngineFacade jarg1_, String jarg2);
	public final static native boolean AREngineFacade_renderingPrePass(long jarg1, AREngineFacade jarg1_);
	/**
	 * The trailing long is a plain number, not an address paired with a wrapper. setRoom below
	 * takes a bare long in the same way.
	 */
	public final static native boolean AREngineFacade_captureRoom(long jarg1, AREngineFacade jarg1_, String jarg2, String jarg3, long jarg4);
	public final static native boolean AREngineFacade_setRoom(long jarg1, AREngineFacade jarg1_, long jarg2);
	public final static native boolean AREngineFacade_removeRoom(long jarg1, AREngineFacade jarg1_);
	public final static native void AREngineFacade_setModelBoundingBoxVisibility(long jarg1, AREngineFacade jarg1_, boolean jarg2);
	/**
	 * Fills two caller-supplied maps and, as the name says, resets the native data. Calling it
	 * twice in a row returns the data once.
	 */
	public final static native void AREngineFacade_getAndResetSessionDiagnosticData(long jarg1, AREngineFacade jarg1_, long jarg2, MapOfStringToByteArray jarg2_, long jarg3, MapOfStringToString jarg3_);
	/**
	 * Same pattern for metrics: counters go into the UInt map and measurements into the Double
	 * map.
	 */
	public final static native void AREngineFacade_getAndResetMetricsPropertyMaps(long jarg1, AREngineFacade jarg1_, long jarg2, MapOfStringToUInt jarg2_, long jarg3, MapOfStringToDouble jarg3_);
	/**
	 * destroy is a call on a live facade and is separate from delete_AREngineFacade, which frees
	 * the native object itself.
	 */
	public final static native void AREngineFacade_destroy(long jarg1, AREngineFacade jarg1_);
	public final static native void delete_AREngineFacade(long jarg1);
	/**
	 * Takes no arguments. Configuration arrives later, through init.
	 */
	public final static native long new_AREngineFacade();
	/**
	 * FrameRange's start and stop fields are declared here, apart from its constructors near the
	 * top. JNI binds by name, so where they sit has no effect.
	 */
	public final static native void FrameRange_start_set(long jarg1, FrameRange jarg1_, int jarg2);
	public final static native int FrameRange_start_get(long jarg1, FrameRange jarg1_);
	public final static native void FrameRange_stop_set(long jarg1, FrameRange jarg1_, int jarg2);
	public final static native int FrameRange_stop_get(long jarg1, FrameRange jarg1_);
	/**
	 * CameraCalibrationParams exposes eight double fields, each with a setter and a getter over
	 * the struct's address.
	 */
	public final static native void CameraCalibrationParams_fx_set(long jarg1, CameraCalibrationParams jarg1_, double jarg2);
	public final static native double CameraCalibrationParams_fx_get(long jarg1, CameraCalibrationParams jarg1_);
	public final static native void CameraCalibrationParams_fy_set(long jarg1, CameraCalibrationParams jarg1_, double jarg2);
	public final static native double CameraCalibrationParams_fy_get(long jarg1, CameraCalibrationParams jarg1_);
	public final static native void CameraCalibrationParams_cx_set(long jarg1, CameraCalibrationParams jarg1_, double jarg2);
	public final static native double CameraCalibrationParams_cx_get(long jarg1, CameraCalibrationParams jarg1_);
	public final static native void CameraCalibrationParams_cy_set(long jarg1, CameraCalibrationParams jarg1_, double jarg2);
	public final static native double CameraCalibrationParams_cy_get(long jarg1, CameraCalibrationParams jarg1_);
	public final static native void CameraCalibrationParams_k1_set(long jarg1, CameraCalibrationParams jarg1_, double jarg2);
	public final static native double CameraCalibrationParams_k1_get(long jarg1, CameraCalibrationParams jarg1_);
	public final static native void CameraCalibrationParams_k2_set(long jarg1, CameraCalibrationParams jarg1_, double jarg2);
	public final static native double CameraCalibrationParams_k2_get(long jarg1, CameraCalibrationParams jarg1_);
	public final static native void CameraCalibrationParams_k3_set(long jarg1, CameraCalibrationParams jarg1_, double jarg2);
	public final static native double CameraCalibrationParams_k3_get(long jarg1, CameraCalibrationParams jarg1_);
	public final static native void CameraCalibrationParams_t1_set(long jarg1, CameraCalibrationParams jarg1_, double jarg2);
	public final static native double CameraCalibrationParams_t1_get(long jarg1, CameraCalibrationParams jarg1_);
	public final static native void CameraCalibrationParams_t2_set(long jarg1, CameraCalibrationParams jarg1_, double jarg2);
	public final static native double CameraCalibrationParams_t2_get(long jarg1, CameraCalibrationParams jarg1_);
	public final static native long new_CameraCalibrationParams();
	public final static native void delete_CameraCalibrationParams(long jarg1);
	/**
	 * getLength returns an int, so one ByteArray reports at most 2147483647 bytes through it.
	 */
	public final static native int ByteArray_getLength(long jarg1, ByteArray jarg1_);
	public final static native boolean ByteArray_isUnique(long jarg1, ByteArray jarg1_);
	/**
	 * releaseBuffer and allocateNewBuffer work on the storage held by this ByteArray.
	 * allocateNewBuffer takes an int size and returns an int.
	 */
	public final static native void ByteArray_releaseBuffer(long jarg1, ByteArray jarg1_);
	public final static native int ByteArray_allocateNewBuffer(long jarg1, ByteArray jarg1_, int jarg2);
	/**
	 * The returned byte[] is a Java array, separate from native storage, so writing to it does not
	 * change the ByteArray. Changes go back only through calls that take the data in.
	 */
	public final static native byte[] ByteArray_getData(long jarg1, ByteArray jarg1_);
	public final static native boolean ByteArray_isUnallocated(long jarg1, ByteArray jarg1_);
	/**
	 * One overload takes a byte[] with two ints and the other a byte[] with one int. Both return
	 * an int.
	 */
	public final static native int ByteArray_copyIntoBuffer__SWIG_0(long jarg1, ByteArray jarg1_, byte[] jarg2, int jarg3, int jarg4);
	public final static native int ByteArray_copyIntoBuffer__SWIG_1(long jarg1, ByteArray jarg1_, byte[] jarg2, int jarg3);
	/**
	 * deepCopy returns the address of a new ByteArray. deepCopyTo fills one that already exists.
	 */
	public final static native long ByteArray_deepCopy(long jarg1, ByteArray jarg1_);
	public final static native void ByteArray_deepCopyTo(long jarg1, ByteArray jarg1_, long jarg2, ByteArray jarg2_);
	public final static native long new_ByteArray();
	public final static native void delete_ByteArray(long jarg1);
	/**
	 * WindowInfo's fields are named _width, _height and _name on the native side, so the entry
	 * names carry the leading underscore.
	 */
	public final static native void WindowInfo__width_set(long jarg1, WindowInfo jarg1_, int jarg2);
	public final static native int WindowInfo__width_get(long jarg1, WindowInfo jarg1_);
	public final static native void WindowInfo__height_set(long jarg1, WindowInfo jarg1_, int jarg2);
	public final static native int WindowInfo__height_get(long jarg1, WindowInfo jarg1_);
	public final static native void WindowInfo__name_set(long jarg1, WindowInfo jarg1_, String jarg2);
	public final static native String WindowInfo__name_get(long jarg1, WindowInfo jarg1_);
	public final static native long new_WindowInfo();
	public final static native void delete_WindowInfo(long jarg1);
	/**
	 * DeviceMotion stores one timeStamp double and five struct-valued fields (four Point3d and one
	 * Quaterniond), all passed by address.
	 */
	public final static native void DeviceMotion_timeStamp_set(long jarg1, DeviceMotion jarg1_, double jarg2);
	public final static native double DeviceMotion_timeStamp_get(long jarg1, DeviceMotion jarg1_);
	public final static native void DeviceMotion_rotationRate_set(long jarg1, DeviceMotion jarg1_, long jarg2, Point3d jarg2_);
	public final static native long DeviceMotion_rotationRate_get(long jarg1, DeviceMotion jarg1_);
	public final static native void DeviceMotion_gravity_set(long jarg1, DeviceMotion jarg1_, long jarg2, Point3d jarg2_);
	public final static native long DeviceMotion_gravity_get(long jarg1, DeviceMotion jarg1_);
	public final static native void DeviceMotion_userAcceleration_set(long jarg1, DeviceMotion jarg1_, long jarg2, Point3d jarg2_);
	public final static native long DeviceMotion_userAcceleration_get(long jarg1, DeviceMotion jarg1_);
	public final static native void DeviceMotion_orientation_set(long jarg1, DeviceMotion jarg1_, long jarg2, Quaterniond jarg2_);
	public final static native long DeviceMotion_orientation_get(long jarg1, DeviceMotion jarg1_);
	public final static native void DeviceMotion_magneticField_set(long jarg1, DeviceMotion jarg1_, long jarg2, Point3d jarg2_);
	public final static native long DeviceMotion_magneticField_get(long jarg1, DeviceMotion jarg1_);
	public final static native long new_DeviceMotion();
	public final static native void delete_DeviceMotion(long jarg1);
	/**
	 * SensorData holds an int type, a double timestamp and a Point3d of values.
	 */
	public final static native void SensorData_type_set(long jarg1, SensorData jarg1_, int jarg2);
	public final static native int SensorData_type_get(long jarg1, SensorData jarg1_);
	public final static native void SensorData_timestamp_set(long jarg1, SensorData jarg1_, double jarg2);
	public final static native double SensorData_timestamp_get(long jarg1, SensorData jarg1_);
	public final static native void SensorData_values_set(long jarg1, SensorData jarg1_, long jarg2, Point3d jarg2_);
	public final static native long SensorData_values_get(long jarg1, SensorData jarg1_);
	public final static native long new_SensorData();
	public final static native void delete_SensorData(long jarg1);
	/**
	 * EngineParameters only nests two parameter structs. Each is read as an address and set from
	 * an address plus wrapper.
	 */
	public final static native void EngineParameters_modelMovementRestrictionParameters_set(long jarg1, EngineParameters jarg1_, long jarg2, ModelMovementRestrictionParameters jarg2_);
	public final static native long EngineParameters_modelMovementRestrictionParameters_get(long jarg1, EngineParameters jarg1_);
	public final static native void EngineParameters_planeManagerParameters_set(long jarg1, EngineParameters jarg1_, long jarg2, PlaneManagerParameters jarg2_);
	public final static native long EngineParameters_planeManagerParameters_get(long jarg1, EngineParameters jarg1_);
	public final static native long new_EngineParameters();
	public final static native void delete_EngineParameters(long jarg1);
	/**
	 * CameraCalibration nests a CameraCalibrationParams and adds three doubles, a Point3d and a
	 * Quaterniond.
	 */
	public final static native void CameraCalibration_projParams_set(long jarg1, CameraCalibration jarg1_, long jarg2, CameraCalibrationParams jarg2_);
	public final static native long CameraCalibration_projParams_get(long jarg1, CameraCalibration jarg1_);
	public final static native void CameraCalibration_td_set(long jarg1, CameraCalibration jarg1_, double jarg2);
	public final static native double CameraCalibration_td_get(long jarg1, CameraCalibration jarg1_);
	public final static native void CameraCalibration_tr_set(long jarg1, CameraCalibration jarg1_, double jarg2);
	public final static native double CameraCalibration_tr_get(long jarg1, CameraCalibration jarg1_);
	public final static native void CameraCalibration_sigma_set(long jarg1, CameraCalibration jarg1_, double jarg2);
	public final static native double CameraCalibration_sigma_get(long jarg1, CameraCalibration jarg1_);
	public final static native void CameraCalibration_tImu2Cam_set(long jarg1, CameraCalibration jarg1_, long jarg2, Point3d jarg2_);
	public final static native long CameraCalibration_tImu2Cam_get(long jarg1, CameraCalibration jarg1_);
	public final static native void CameraCalibration_qImu2Cam_set(long jarg1, CameraCalibration jarg1_, long jarg2, Quaterniond jarg2_);
	public final static native long CameraCalibration_qImu2Cam_get(long jarg1, CameraCalibration jarg1_);
	public final static native long new_CameraCalibration();
	public final static native void delete_CameraCalibration(long jarg1);
	/**
	 * The two height limits are plain ints. FlowStateEngineFacade_getCameraResRequirement below
	 * fills a struct of this kind.
	 */
	public final static native void CameraResRequirement_minHeight_set(long jarg1, CameraResRequirement jarg1_, int jarg2);
	public final static native int CameraResRequirement_minHeight_get(long jarg1, CameraResRequirement jarg1_);
	public final static native void CameraResRequirement_maxHeight_set(long jarg1, CameraResRequirement jarg1_, int jarg2);
	public final static native int CameraResRequirement_maxHeight_get(long jarg1, CameraResRequirement jarg1_);
	public final static native long new_CameraResRequirement();
	public final static native void delete_CameraResRequirement(long jarg1);
	/**
	 * SWIG_1 adds a String map to what SWIG_0 takes. Both register a module chosen by its int id
	 * together with a ServerDelegate.
	 */
	public final static native void FlowStateEngineFacade_addObjectModule__SWIG_0(long jarg1, FlowStateEngineFacade jarg1_, int jarg2, long jarg3, ServerDelegate jarg3_);
	public final static native void FlowStateEngineFacade_addObjectModule__SWIG_1(long jarg1, FlowStateEngineFacade jarg1_, int jarg2, long jarg3, ServerDelegate jarg3_, long jarg4, MapOfStringToString jarg4_);
	/**
	 * Reads a module's properties from a String map. readProps below has one overload for a map
	 * and one for a String.
	 */
	public final static native void FlowStateEngineFacade_readObjectModuleProps(long jarg1, FlowStateEngineFacade jarg1_, int jarg2, long jarg3, MapOfStringToString jarg3_);
	/**
	 * removeObjectModule drops one module by its int id, and removeAllObjectModules drops them
	 * all.
	 */
	public final static native void FlowStateEngineFacade_removeObjectModule(long jarg1, FlowStateEngineFacade jarg1_, int jarg2);
	public final static native void FlowStateEngineFacade_removeAllObjectModules(long jarg1, FlowStateEngineFacade jarg1_);
	public final static native void FlowStateEngineFacade_readProps__SWIG_0(long jarg1, FlowStateEngineFacade jarg1_, long jarg2, MapOfStringToString jarg2_);
	public final static native void FlowStateEngineFacade_readProps__SWIG_1(long jarg1, FlowStateEngineFacade jarg1_, String jarg2);
	/**
	 * Engine lifecycle: start, resume, pause and stop each take only the facade.
	 */
	public final static native void FlowStateEngineFacade_startEngine(long jarg1, FlowStateEngineFacade jarg1_);
	public final static native void FlowStateEngineFacade_resumeEngine(long jarg1, FlowStateEngineFacade jarg1_);
	public final static native void FlowStateEngineFacade_pauseEngine(long jarg1, FlowStateEngineFacade jarg1_);
	public final static native void FlowStateEngineFacade_stopEngine(long jarg1, FlowStateEngineFacade jarg1_);
	/**
	 * process and processSingleImage take the same image and frame-data pair.
	 * enableSingleImageMode and disableSingleImageMode below switch between the two modes.
	 */
	public final static native void FlowStateEngineFacade_process(long jarg1, FlowStateEngineFacade jarg1_, long jarg2, ImageBuffer jarg2_, long jarg3, ExtraFrameData jarg3_);
	public final static native void FlowStateEngineFacade_processSingleImage(long jarg1, FlowStateEngineFacade jarg1_, long jarg2, ImageBuffer jarg2_, long jarg3, ExtraFrameData jarg3_);
	/**
	 * Fills a CameraResRequirement supplied by the caller instead of returning a value.
	 */
	public final static native void FlowStateEngineFacade_getCameraResRequirement(long jarg1, FlowStateEngineFacade jarg1_, long jarg2, CameraResRequirement jarg2_);
	/**
	 * Passes in an ImageBuffer by address. Anything native code writes lands in the caller's
	 * object.
	 */
	public final static native void FlowStateEngineFacade_requestImageBuffer(long jarg1, FlowStateEngineFacade jarg1_, long jarg2, ImageBuffer jarg2_);
	public final static native void FlowStateEngineFacade_enableSingleImageMode(long jarg1, FlowStateEngineFacade jarg1_);
	public final static native void FlowStateEngineFacade_disableSingleImageMode(long jarg1, FlowStateEngineFacade jarg1_);
	/**
	 * Writes counters and measurements into the two maps. The trailing boolean is forwarded to
	 * native code.
	 */
	public final static native void FlowStateEngineFacade_getAndClearMetrics(long jarg1, FlowStateEngineFacade jarg1_, long jarg2, MapOfStringToUInt jarg2_, long jarg3, MapOfStringToDouble jarg3_, boolean jarg4);
	/**
	 * enableEventLogging turns logging on, and saveEventLog later writes it to the String given.
	 */
	public final static native void FlowStateEngineFacade_enableEventLogging(long jarg1, FlowStateEngineFacade jarg1_);
	public final static native void FlowStateEngineFacade_saveEventLog(long jarg1, FlowStateEngineFacade jarg1_, String jarg2);
	public final static native void delete_FlowStateEngineFacade(long jarg1);
	/**
	 * The facade is built around an EventDelegateBase, so that delegate must exist and be tied to
	 * its director before construction.
	 */
	public final static native long new_FlowStateEngineFacade(long jarg1, EventDelegateBase jarg1_);
	/**
	 * StateTransition wraps a single int, set through the constructor SWIG_1 or the setter.
	 */
	public final static native void StateTransition_transition_set(long jarg1, StateTransition jarg1_, int jarg2);
	public final static native int StateTransition_transition_get(long jarg1, StateTransition jarg1_);
	public final static native long new_StateTransition__SWIG_0();
	public final static native long new_StateTransition__SWIG_1(int jarg1);
	public final static native void delete_StateTransition(long jarg1);
	/**
	 * Holds one String result, filled by MobileUtils_testNeon.
	 */
	public final static native void NEONAccelerationResult_resultStr_set(long jarg1, NEONAccelerationResult jarg1_, String jarg2);
	public final static native String NEONAccelerationResult_resultStr_get(long jarg1, NEONAccelerationResult jarg1_);
	public final static native long new_NEONAccelerationResult();
	public final static native void delete_NEONAccelerationResult(long jarg1);
	/**
	 * The MobileUtils entries are static on the native side: they take no object address even
	 * though new_MobileUtils exists.
	 */
	public final static native boolean MobileUtils_setupNeonFunctions();
	public final static native boolean MobileUtils_testNeonSupport();
	/**
	 * Writes its outcome into the NEONAccelerationResult passed by address.
	 */
	public final static native void MobileUtils_testNeon(long jarg1, NEONAccelerationResult jarg1_);
	public final static native boolean MobileUtils_setupLogging(String jarg1, boolean jarg2);
	public final static native long new_MobileUtils();
	public final static native void delete_MobileUtils(long jarg1);
	/**
	 * ARSceneData pairs each transform with a validity flag. cameraPoseIsValid goes with
	 * pCam2World, and planeHudIsValid with pPlaneHud2World.
	 */
	public final static native void ARSceneData_cameraPoseIsValid_set(long jarg1, ARSceneData jarg1_, boolean jarg2);
	public final static native boolean ARSceneData_cameraPoseIsValid_get(long jarg1, ARSceneData jarg1_);
	public final static native void ARSceneData_pCam2World_set(long jarg1, ARSceneData jarg1_, long jarg2, Matrix4d jarg2_);
	public final static native long ARSceneData_pCam2World_get(long jarg1, ARSceneData jarg1_);
	public final static native void ARSceneData_projParams_set(long jarg1, ARSceneData jarg1_, long jarg2, CameraCalibrationParams jarg2_);
	public final static native long ARSceneData_projParams_get(long jarg1, ARSceneData jarg1_);
	public final static native void ARSceneData_lightingParameters_set(long jarg1, ARSceneData jarg1_, long jarg2, LightingParameters jarg2_);
	public final static native long ARSceneData_lightingParameters_get(long jarg1, ARSceneData jarg1_);
	/**
	 * The image and extraFrameData fields hold the same two structs that processNextImageFrame
	 * takes separately.
	 */
	public final static native void ARSceneData_image_set(long jarg1, ARSceneData jarg1_, long jarg2, ImageBuffer jarg2_);
	public final static native long ARSceneData_image_get(long jarg1, ARSceneData jarg1_);
	public final static native void ARSceneData_extraFrameData_set(long jarg1, ARSceneData jarg1_, long jarg2, ExtraFrameData jarg2_);
	public final static native long ARSceneData_extraFrameData_get(long jarg1, ARSceneData jarg1_);
	public final static native void ARSceneData_planeHudIsValid_set(long jarg1, ARSceneData jarg1_, boolean jarg2);
	public final static native boolean ARSceneData_planeHudIsValid_get(long jarg1, ARSceneData jarg1_);
	public final static native void ARSceneData_pPlaneHud2World_set(long jarg1, ARSceneData jarg1_, long jarg2, Matrix4d jarg2_);
	public final static native long ARSceneData_pPlaneHud2World_get(long jarg1, ARSceneData jarg1_);
	public final static native void ARSceneData_isPlaneHudVertical_set(long jarg1, ARSceneData jarg1_, boolean jarg2);
	public final static native boolean ARSceneData_isPlaneHudVertical_get(long jarg1, ARSceneData jarg1_);
	public final static native long new_ARSceneData();
	public final static native void delete_ARSceneData(long jarg1);
	/**
	 * Each render parameter has a getter and a setter. Delegates and the Context cross as
	 * addresses plus wrappers, and paths cross as Strings.
	 */
	public final static native void ARRenderEngineParams__context_set(long jarg1, ARRenderEngineParams jarg1_, long jarg2, Context jarg2_);
	public final static native long ARRenderEngineParams__context_get(long jarg1, ARRenderEngineParams jarg1_);
	public final static native void ARRenderEngineParams__environmentMapPath_set(long jarg1, ARRenderEngineParams jarg1_, String jarg2);
	public final static native String ARRenderEngineParams__environmentMapPath_get(long jarg1, ARRenderEngineParams jarg1_);
	public final static native void ARRenderEngineParams__metaResourcesPath_set(long jarg1, ARRenderEngineParams jarg1_, String jarg2);
	public final static native String ARRenderEngineParams__metaResourcesPath_get(long jarg1, ARRenderEngineParams jarg1_);
	public final static native void ARRenderEngineParams__shaderPoolPaths_set(long jarg1, ARRenderEngineParams jarg1_, long jarg2, VectorOfString jarg2_);
	public final static native long ARRenderEngineParams__shaderPoolPaths_get(long jarg1, ARRenderEngineParams jarg1_);
	public final static native void ARRenderEngineParams__textRenderingDelegate_set(long jarg1, ARRenderEngineParams jarg1_, long jarg2, TextRenderingDelegate jarg2_);
	public final static native long ARRenderEngineParams__textRenderingDelegate_get(long jarg1, ARRenderEngineParams jarg1_);
	public final static native void ARRenderEngineParams__viewDepModelDelegate_set(long jarg1, ARRenderEngineParams jarg1_, long jarg2, ViewDependentModelTextureDelegate jarg2_);
	public final static native long ARRenderEngineParams__viewDepModelDelegate_get(long jarg1, ARRenderEngineParams jarg1_);
	public final static native void ARRenderEngineParams__enableBackgroundVideoPlay_set(long jarg1, ARRenderEngineParams jarg1_, boolean jarg2);
	public final static native boolean ARRenderEngineParams__enableBackgroundVideoPlay_get(long jarg1, ARRenderEngineParams jarg1_);
	public final static native void ARRenderEngineParams__enableGLClear_set(long jarg1, ARRenderEngineParams jarg1_, boolean jarg2);
	public final static native boolean ARRenderEngineParams__enableGLClear_get(long jarg1, ARRenderEngineParams jarg1_);
	/**
	 * The threshold is a float and is forwarded without a range check on this side.
	 */
	public final static native void ARRenderEngineParams__lowLightThreshold_set(long jarg1, ARRenderEngineParams jarg1_, float jarg2);
	public final static native float ARRenderEngineParams__lowLightThreshold_get(long jarg1, ARRenderEngineParams jarg1_);
	/**
	 * Color and alpha decoders are separate DecoderDelegate slots, each reached through its own
	 * address.
	 */
	public final static native void ARRenderEngineParams__colorDecoder_set(long jarg1, ARRenderEngineParams jarg1_, long jarg2, DecoderDelegate jarg2_);
	public final static native long ARRenderEngineParams__colorDecoder_get(long jarg1, ARRenderEngineParams jarg1_);
	public final static native void ARRenderEngineParams__alphaDecoder_set(long jarg1, ARRenderEngineParams jarg1_, long jarg2, DecoderDelegate jarg2_);
	public final static native long ARRenderEngineParams__alphaDecoder_get(long jarg1, ARRenderEngineParams jarg1_);
	public final static native void ARRenderEngineParams__enablePlaneDraw_set(long jarg1, ARRenderEngineParams jarg1_, boolean jarg2);
	public final static native boolean ARRenderEngineParams__enablePlaneDraw_get(long jarg1, ARRenderEngineParams jarg1_);
	public final static native void ARRenderEngineParams__enableGuidanceUI_set(long jarg1, ARRenderEngineParams jarg1_, boolean jarg2);
	public final static native boolean ARRenderEngineParams__enableGuidanceUI_get(long jarg1, ARRenderEngineParams jarg1_);
	/**
	 * SWIG_0 takes no arguments. SWIG_1 to SWIG_6 take a ViewDependentModelTextureDelegate and
	 * drop trailing booleans one at a time: SWIG_1 has four, SWIG_2 three, SWIG_3 two, SWIG_4 one,
	 * SWIG_5 none, and SWIG_6 also drops the delegate. The native constructor supplies its own
	 * values for whatever is dropped.
	 */
	public final static native long new_ARRenderEngineParams__SWIG_0();
	public final static native long new_ARRenderEngineParams__SWIG_1(long jarg1, Context jarg1_, long jarg2, VectorOfString jarg2_, String jarg3, String jarg4, long jarg5, TextRenderingDelegate jarg5_, long jarg6, ViewDependentModelTextureDelegate jarg6_, boolean jarg7, boolean jarg8, boolean jarg9, boolean jarg10);
	public final static native long new_ARRenderEngineParams__SWIG_2(long jarg1, Context jarg1_, long jarg2, VectorOfString jarg2_, String jarg3, String jarg4, long jarg5, TextRenderingDelegate jarg5_, long jarg6, ViewDependentModelTextureDelegate jarg6_, boolean jarg7, boolean jarg8, boolean jarg9);
	public final static native long new_ARRenderEngineParams__SWIG_3(long jarg1, Context jarg1_, long jarg2, VectorOfString jarg2_, String jarg3, String jarg4, long jarg5, TextRenderingDelegate jarg5_, long jarg6, ViewDependentModelTextureDelegate jarg6_, boolean jarg7, boolean jarg8);
	public final static native long new_ARRenderEngineParams__SWIG_4(long jarg1, Context jarg1_, long jarg2, VectorOfString jarg2_, String jarg3, String jarg4, long jarg5, TextRenderingDelegate jarg5_, long jarg6, ViewDependentModelTextureDelegate jarg6_, boolean jarg7);
	public final static native long new_ARRenderEngineParams__SWIG_5(long jarg1, Context jarg1_, long jarg2, VectorOfString jarg2_, String jarg3, String jarg4, long jarg5, TextRenderingDelegate jarg5_, long jarg6, ViewDependentModelTextureDelegate jarg6_);
	public final static native long new_ARRenderEngineParams__SWIG_6(long jarg1, Context jarg1_, long jarg2, VectorOfString jarg2_, String jarg3, String jarg4, long jarg5, TextRenderingDelegate jarg5_);
	/**
	 * SWIG_7 to SWIG_11 take color and alpha DecoderDelegates in place of the texture delegate.
	 * Their trailing booleans likewise go from four in SWIG_7 down to none in SWIG_11.
	 */
	public final static native long new_ARRenderEngineParams__SWIG_7(long jarg1, Context jarg1_, long jarg2, VectorOfString jarg2_, String jarg3, String jarg4, long jarg5, TextRenderingDelegate jarg5_, long jarg6, DecoderDelegate jarg6_, long jarg7, DecoderDelegate jarg7_, boolean jarg8, boolean jarg9, boolean jarg10, boolean jarg11);
	public final static native long new_ARRenderEngineParams__SWIG_8(long jarg1, Context jarg1_, long jarg2, VectorOfString jarg2_, String jarg3, String jarg4, long jarg5, TextRenderingDelegate jarg5_, long jarg6, DecoderDelegate jarg6_, long jarg7, DecoderDelegate jarg7_, boolean jarg8, boolean jarg9, boolean jarg10);
	public final static native long new_ARRenderEngineParams__SWIG_9(long jarg1, Context jarg1_, long jarg2, VectorOfString jarg2_, String jarg3, String jarg4, long jarg5, TextRenderingDelegate jarg5_, long jarg6, DecoderDelegate jarg6_, long jarg7, DecoderDelegate jarg7_, boolean jarg8, boolean jarg9);
	public final static native long new_ARRenderEngineParams__SWIG_10(long jarg1, Context jarg1_, long jarg2, VectorOfString jarg2_, String jarg3, String jarg4, long jarg5, TextRenderingDelegate jarg5_, long jarg6, DecoderDelegate jarg6_, long jarg7, DecoderDelegate jarg7_, boolean jarg8);
	public final static native long new_ARRenderEngineParams__SWIG_11(long jarg1, Context jarg1_, long jarg2, VectorOfString jarg2_, String jarg3, String jarg4, long jarg5, TextRenderingDelegate jarg5_, long jarg6, DecoderDelegate jarg6_, long jarg7, DecoderDelegate jarg7_);
	public final static native void delete_ARRenderEngineParams(long jarg1);
	/**
	 * ServerResponse carries its id, a compressed flag, responseCode as a long, roundtripTime as a
	 * double and responseStr as a String.
	 */
	public final static native void ServerResponse_id_set(long jarg1, ServerResponse jarg1_, String jarg2);
	public final static native String ServerResponse_id_get(long jarg1, ServerResponse jarg1_);
	public final static native void ServerResponse_compressed_set(long jarg1, ServerResponse jarg1_, boolean jarg2);
	public final static native boolean ServerResponse_compressed_get(long jarg1, ServerResponse jarg1_);
	/**
	 * responseCode crosses as a long in both directions, not an int.
	 */
	public final static native void ServerResponse_responseCode_set(long jarg1, ServerResponse jarg1_, long jarg2);
	public final static native long ServerResponse_responseCode_get(long jarg1, ServerResponse jarg1_);
	public final static native void ServerResponse_roundtripTime_set(long jarg1, ServerResponse jarg1_, double jarg2);
	public final static native double ServerResponse_roundtripTime_get(long jarg1, ServerResponse jarg1_);
	public final static native void ServerResponse_responseStr_set(long jarg1, ServerResponse jarg1_, String jarg2);
	public final static native String ServerResponse_responseStr_get(long jarg1, ServerResponse jarg1_);
	public final static native long new_ServerResponse();
	public final static native void delete_ServerResponse(long jarg1);
	/**
	 * useStillnessDetector and useDeviceMotionInitializer are flags. stillnessDetectorParams is a
	 * nested struct passed by address.
	 */
	public final static native void MotionModelParams_useStillnessDetector_set(long jarg1, MotionModelParams jarg1_, boolean jarg2);
	public final static native boolean MotionModelParams_useStillnessDetector_get(long jarg1, MotionModelParams jarg1_);
	public final static native void MotionModelParams_useDeviceMotionInitializer_set(long jarg1, MotionModelParams jarg1_, boolean jarg2);
	public final static native boolean MotionModelParams_useDeviceMotionInitializer_get(long jarg1, MotionModelParams jarg1_);
	public final static native void MotionModelParams_stillnessDetectorParams_set(long jarg1, MotionModelParams jarg1_, long jarg2, StillnessDetectorParams jarg2_);
	public final static native long MotionModelParams_stillnessDetectorParams_get(long jarg1, MotionModelParams jarg1_);
	public final static native long new_MotionModelParams();
	public final static native void delete_MotionModelParams(long jarg1);
	/**
	 * These are the native ends of the credit card reader callbacks above, called with an address
	 * plus wrapper. The SwigExplicit forms come further down.
	 */
	public final static native void CreditCardReaderDelegateBase_recognizeCreditCard(long jarg1, CreditCardReaderDelegateBase jarg1_, long jarg2, CreditCardInfo jarg2_);
	public final static native void CreditCardReaderDelegateBase_detectCard(long jarg1, CreditCardReaderDelegateBase jarg1_, int jarg2);
	public final static native void CreditCardReaderDelegateBase_uploadImages(long jarg1, CreditCardReaderDelegateBase jarg1_, long jarg2, VectorOfCreditCardUploadImage jarg2_);
	public final static native void CreditCardReaderDelegateBase_detectCardStabilized(long jarg1, CreditCardReaderDelegateBase jarg1_);
	public final static native void CreditCardReaderDelegateBase_detectCardPromising(long jarg1, CreditCardReaderDelegateBase jarg1_);
	public final static native void CreditCardReaderDelegateBase_detectBlackScreen(long jarg1, CreditCardReaderDelegateBase jarg1_);
	public final static native void CreditCardReaderDelegateBase_detectDarkScene(long jarg1, CreditCardReaderDelegateBase jarg1_);
	/**
	 * Must be called for a Java subclass before the reader can deliver events to it through the
	 * SwigDirector_ statics.
	 */
	public final static native void CreditCardReaderDelegateBase_director_connect(CreditCardReaderDelegateBase obj, long cptr, boolean mem_own, boolean weak_global);
	public final static native void CreditCardReaderDelegateBase_change_ownership(CreditCardReaderDelegateBase obj, long cptr, boolean take_or_release);
	public final static native long new_CreditCardReaderDelegateBase();
	public final static native void delete_CreditCardReaderDelegateBase(long jarg1);
	/**
	 * FrameROI is four ints, x, y, width and height, each with a setter and a getter.
	 */
	public final static native void FrameROI_x_set(long jarg1, FrameROI jarg1_, int jarg2);
	public final static native int FrameROI_x_get(long jarg1, FrameROI jarg1_);
	public final static native void FrameROI_y_set(long jarg1, FrameROI jarg1_, int jarg2);
	public final static native int FrameROI_y_get(long jarg1, FrameROI jarg1_);
	public final static native void FrameROI_width_set(long jarg1, FrameROI jarg1_, int jarg2);
	public final static native int FrameROI_width_get(long jarg1, FrameROI jarg1_);
	public final static native void FrameROI_height_set(long jarg1, FrameROI jarg1_, int jarg2);
	public final static native int FrameROI_height_get(long jarg1, FrameROI jarg1_);
	public final static native long new_FrameROI();
	public final static native void delete_FrameROI(long jarg1);
	/**
	 * DetectionRegion stores edges as four ints: left, right, top and bottom.
	 */
	public final static native void DetectionRegion_left_set(long jarg1, DetectionRegion jarg1_, int jarg2);
	public final static native int DetectionRegion_left_get(long jarg1, DetectionRegion jarg1_);
	public final static native void DetectionRegion_right_set(long jarg1, DetectionRegion jarg1_, int jarg2);
	public final static native int DetectionRegion_right_get(long jarg1, DetectionRegion jarg1_);
	public final static native void DetectionRegion_top_set(long jarg1, DetectionRegion jarg1_, int jarg2);
	public final static native int DetectionRegion_top_get(long jarg1, DetectionRegion jarg1_);
	public final static native void DetectionRegion_bottom_set(long jarg1, DetectionRegion jarg1_, int jarg2);
	public final static native int DetectionRegion_bottom_get(long jarg1, DetectionRegion jarg1_);
	public final static native long new_DetectionRegion();
	public final static native void delete_DetectionRegion(long jarg1);
	/**
	 * Writes the image into a caller-supplied ByteArray and returns whether it did.
	 */
	public final static native boolean CreditCardReaderFacade_getCreditCardImage(long jarg1, CreditCardReaderFacade jarg1_, long jarg2, ByteArray jarg2_);
	/**
	 * Frame bytes arrive as a Java byte[], followed by seven ints and a boolean, all in fixed
	 * positional order.
	 */
	public final static native void CreditCardReaderFacade_process(long jarg1, CreditCardReaderFacade jarg1_, byte[] jarg2, int jarg3, int jarg4, int jarg5, int jarg6, int jarg7, int jarg8, int jarg9, boolean jarg10);
	public final static native void CreditCardReaderFacade_start(long jarg1, CreditCardReaderFacade jarg1_);
	public final static native void CreditCardReaderFacade_stop(long jarg1, CreditCardReaderFacade jarg1_);
	public final static native void CreditCardReaderFacade_setOrientation(long jarg1, CreditCardReaderFacade jarg1_, int jarg2);
	/**
	 * The delegate given here receives the credit card reader callbacks above.
	 */
	public final static native void CreditCardReaderFacade_setDelegate(long jarg1, CreditCardReaderFacade jarg1_, long jarg2, CreditCardReaderDelegateBase jarg2_);
	public final static native void CreditCardReaderFacade_triggerDataUploadCallback(long jarg1, CreditCardReaderFacade jarg1_);
	/**
	 * Fills two caller-supplied maps and clears the report data on the native side.
	 */
	public final static native void CreditCardReaderFacade_generateReportAndClear(long jarg1, CreditCardReaderFacade jarg1_, long jarg2, MapOfStringToUInt jarg2_, long jarg3, MapOfStringToDouble jarg3_);
	/**
	 * The two getOptimalSize overloads differ by one int. Both write their answer into a
	 * CardRegion supplied by the caller.
	 */
	public final static native void CreditCardReaderFacade_getOptimalSize__SWIG_0(long jarg1, CreditCardReaderFacade jarg1_, int jarg2, int jarg3, long jarg4, CardRegion jarg4_);
	public final static native void CreditCardReaderFacade_getOptimalSize__SWIG_1(long jarg1, CreditCardReaderFacade jarg1_, int jarg2, int jarg3, int jarg4, long jarg5, CardRegion jarg5_);
	/**
	 * loadNumberModel and loadDateModel each take a String and return a boolean.
	 */
	public final static native boolean CreditCardReaderFacade_loadNumberModel(long jarg1, CreditCardReaderFacade jarg1_, String jarg2);
	public final static native boolean CreditCardReaderFacade_loadDateModel(long jarg1, CreditCardReaderFacade jarg1_, String jarg2);
	public final static native void delete_CreditCardReaderFacade(long jarg1);
	/**
	 * The reader is built from a CreditCardProcessProperty, which must be filled in before this
	 * call.
	 */
	public final static native long new_CreditCardReaderFacade(long jarg1, CreditCardProcessProperty jarg1_);
	/**
	 * ServerRequest holds an id String, a ByteArray of data, two String maps (metadata and params)
	 * and a ServerResponseHandler.
	 */
	public final static native void ServerRequest_id_set(long jarg1, ServerRequest jarg1_, String jarg2);
	public final static native String ServerRequest_id_get(long jarg1, ServerRequest jarg1_);
	public final static native void ServerRequest_data_set(long jarg1, ServerRequest jarg1_, long jarg2, ByteArray jarg2_);
	public final static native long ServerRequest_data_get(long jarg1, ServerRequest jarg1_);
	public final static native void ServerRequest_metadata_set(long jarg1, ServerRequest jarg1_, long jarg2, MapOfStringToString jarg2_);
	public final static native long ServerRequest_metadata_get(long jarg1, ServerRequest jarg1_);
	public final static native void ServerRequest_params_set(long jarg1, ServerRequest jarg1_, long jarg2, MapOfStringToString jarg2_);
	public final static native long ServerRequest_params_get(long jarg1, ServerRequest jarg1_);
	public final static native void ServerRequest_responseHandler_set(long jarg1, ServerRequest jarg1_, long jarg2, ServerResponseHandler jarg2_);
	public final static native long ServerRequest_responseHandler_get(long jarg1, ServerRequest jarg1_);
	/**
	 * clear acts on the native request in place.
	 */
	public final static native void ServerRequest_clear(long jarg1, ServerRequest jarg1_);
	/**
	 * Constructors SWIG_1 to SWIG_3 take data and id and drop trailing maps: SWIG_1 has both maps,
	 * SWIG_2 one, SWIG_3 none.
	 */
	public final static native long new_ServerRequest__SWIG_0();
	public final static native long new_ServerRequest__SWIG_1(long jarg1, ByteArray jarg1_, String jarg2, long jarg3, MapOfStringToString jarg3_, long jarg4, MapOfStringToString jarg4_);
	public final static native long new_ServerRequest__SWIG_2(long jarg1, ByteArray jarg1_, String jarg2, long jarg3, MapOfStringToString jarg3_);
	public final static native long new_ServerRequest__SWIG_3(long jarg1, ByteArray jarg1_, String jarg2);
	public final static native void delete_ServerRequest(long jarg1);
	/**
	 * An int type and a float value. LightingIntensity below has the same shape.
	 */
	public final static native void LightingTemperature_type_set(long jarg1, LightingTemperature jarg1_, int jarg2);
	public final static native int LightingTemperature_type_get(long jarg1, LightingTemperature jarg1_);
	public final static native void LightingTemperature_value_set(long jarg1, LightingTemperature jarg1_, float jarg2);
	public final static native float LightingTemperature_value_get(long jarg1, LightingTemperature jarg1_);
	public final static native long new_LightingTemperature();
	public final static native void delete_LightingTemperature(long jarg1);
	/**
	 * data crosses as a Java double[], so changing the returned array does not reach the native
	 * matrix until it is passed back through data_set.
	 */
	public final static native void Matrix4d_data_set(long jarg1, Matrix4d jarg1_, double[] jarg2);
	public final static native double[] Matrix4d_data_get(long jarg1, Matrix4d jarg1_);
	/**
	 * cols and rows return longs. get and set take two long indices, which are passed to native
	 * code without a bounds check on this side.
	 */
	public final static native long Matrix4d_cols(long jarg1, Matrix4d jarg1_);
	public final static native long Matrix4d_rows(long jarg1, Matrix4d jarg1_);
	public final static native double Matrix4d_get(long jarg1, Matrix4d jarg1_, long jarg2, long jarg3);
	public final static native void Matrix4d_set(long jarg1, Matrix4d jarg1_, long jarg2, long jarg3, double jarg4);
	public final static native long new_Matrix4d();
	public final static native void delete_Matrix4d(long jarg1);
	/**
	 * Quaterniond has four double fields, each with a setter and a getter.
	 */
	public final static native void Quaterniond_x_set(long jarg1, Quaterniond jarg1_, double jarg2);
	public final static native double Quaterniond_x_get(long jarg1, Quaterniond jarg1_);
	public final static native void Quaterniond_y_set(long jarg1, Quaterniond jarg1_, double jarg2);
	public final static native double Quaterniond_y_get(long jarg1, Quaterniond jarg1_);
	public final static native void Quaterniond_z_set(long jarg1, Quaterniond jarg1_, double jarg2);
	public final static native double Quaterniond_z_get(long jarg1, Quaterniond jarg1_);
	public final static native void Quaterniond_w_set(long jarg1, Quaterniond jarg1_, double jarg2);
	public final static native double Quaterniond_w_get(long jarg1, Quaterniond jarg1_);
	/**
	 * SWIG_1 takes four doubles in declared order. Which field each one fills is decided by the
	 * native constructor.
	 */
	public final static native long new_Quaterniond__SWIG_0();
	public final static native long new_Quaterniond__SWIG_1(double jarg1, double jarg2, double jarg3, double jarg4);
	public final static native void delete_Quaterniond(long jarg1);
	/**
	 * The explicit form of renderLengthToImage. It runs the native base method instead of
	 * dispatching to Java.
	 */
	public final static native void TextRenderingDelegate_renderLengthToImageSwigExplicitTextRenderingDelegate(long jarg1, TextRenderingDelegate jarg1_, float jarg2, int jarg3, long jarg4, ImageBuffer jarg4_);
	/**
	 * Ties a Java ViewDependentModelTextureDelegate to its director so the SwigDirector_ callbacks
	 * above can reach it.
	 */
	public final static native void ViewDependentModelTextureDelegate_director_connect(ViewDependentModelTextureDelegate obj, long cptr, boolean mem_own, boolean weak_global);
	public final static native void ViewDependentModelTextureDelegate_change_ownership(ViewDependentModelTextureDelegate obj, long cptr, boolean take_or_release);
	public final static native long new_ViewDependentModelTextureDelegate();
	public final static native void delete_ViewDependentModelTextureDelegate(long jarg1);
	/**
	 * The plain forms dispatch virtually, and the SwigExplicit forms below call the native base
	 * directly.
	 */
	public final static native boolean ViewDependentModelTextureDelegate_queryColorFrameFormat(long jarg1, ViewDependentModelTextureDelegate jarg1_, long jarg2, ImageBuffer jarg2_);
	public final static native boolean ViewDependentModelTextureDelegate_queryAlphaFrameFormatData(long jarg1, ViewDependentModelTextureDelegate jarg1_, long jarg2, ImageBuffer jarg2_);
	public final static native boolean ViewDependentModelTextureDelegate_getAlphaFrameDataForRange(long jarg1, ViewDependentModelTextureDelegate jarg1_, long jarg2, VectorOfImageBuffer jarg2_, int jarg3, int jarg4);
	public final static native boolean ViewDependentModelTextureDelegate_getColorFrameDataForRange(long jarg1, ViewDependentModelTextureDelegate jarg1_, long jarg2, VectorOfImageBuffer jarg2_, int jarg3, int jarg4);
	public final static native boolean ViewDependentModelTextureDelegate_shouldRequestAlphaChannels(long jarg1, ViewDependentModelTextureDelegate jarg1_);
	public final static native boolean ViewDependentModelTextureDelegate_queryColorFrameFormatSwigExplicitViewDependentModelTextureDelegate(long jarg1, ViewDependentModelTextureDelegate jarg1_, long jarg2, ImageBuffer jarg2_);
	public final static native boolean ViewDependentModelTextureDelegate_queryAlphaFrameFormatDataSwigExplicitViewDependentModelTextureDelegate(long jarg1, ViewDependentModelTextureDelegate jarg1_, long jarg2, ImageBuffer jarg2_);
	public final static native boolean ViewDependentModelTextureDelegate_getAlphaFrameDataForRangeSwigExplicitViewDependentModelTextureDelegate(long jarg1, ViewDependentModelTextureDelegate jarg1_, long jarg2, VectorOfImageBuffer jarg2_, int jarg3, int jarg4);
	public final static native boolean ViewDependentModelTextureDelegate_getColorFrameDataForRangeSwigExplicitViewDependentModelTextureDelegate(long jarg1, ViewDependentModelTextureDelegate jarg1_, long jarg2, VectorOfImageBuffer jarg2_, int jarg3, int jarg4);
	public final static native boolean ViewDependentModelTextureDelegate_shouldRequestAlphaChannelsSwigExplicitViewDependentModelTextureDelegate(long jarg1, ViewDependentModelTextureDelegate jarg1_);
	/**
	 * ServerDelegate has director_connect and change_ownership like the other delegates, so a Java
	 * subclass can receive sendServerRequest calls.
	 */
	public final static native void ServerDelegate_director_connect(ServerDelegate obj, long cptr, boolean mem_own, boolean weak_global);
	public final static native void ServerDelegate_change_ownership(ServerDelegate obj, long cptr, boolean take_or_release);
	public final static native long new_ServerDelegate();
	public final static native void delete_ServerDelegate(long jarg1);
	/**
	 * Native ends of the EventDelegateBase callbacks. Each int that the callbacks above turn into
	 * an enum crosses here as a raw int.
	 */
	public final static native void EventDelegateBase_showMessage(long jarg1, EventDelegateBase jarg1_, String jarg2);
	public final static native void EventDelegateBase_suggestDarkScene(long jarg1, EventDelegateBase jarg1_);
	public final static native void EventDelegateBase_suggestBoringEvent(long jarg1, EventDelegateBase jarg1_);
	public final static native void EventDelegateBase_didDetect(long jarg1, EventDelegateBase jarg1_, long jarg2, VectorOfObjectInfo jarg2_);
	public final static native void EventDelegateBase_didDecode(long jarg1, EventDelegateBase jarg1_, long jarg2, VectorOfObjectInfo jarg2_, long jarg3, ResultMetadata jarg3_);
	public final static native void EventDelegateBase_didReceiveServerError(long jarg1, EventDelegateBase jarg1_, int jarg2, int jarg3, long jarg4);
	public final static native void EventDelegateBase_didReceiveEvent(long jarg1, EventDelegateBase jarg1_, int jarg2, int jarg3, int jarg4, int jarg5);
	public final static native void EventDelegateBase_didProcessFrame(long jarg1, EventDelegateBase jarg1_, int jarg2, int jarg3, long jarg4, int jarg5);
	public final static native void EventDelegateBase_didProcessFrameDecision(long jarg1, EventDelegateBase jarg1_, int jarg2, double jarg3);
	public final static native void EventDelegateBase_didDetectInterestPoints(long jarg1, EventDelegateBase jarg1_, long jarg2, VectorOfPoint2f jarg2_);
	/**
	 * This binding must be in place before FlowStateEngineFacade can deliver events to a Java
	 * subclass.
	 */
	public final static native void EventDelegateBase_director_connect(EventDelegateBase obj, long cptr, boolean mem_own, boolean weak_global);
	public final static native void EventDelegateBase_change_ownership(EventDelegateBase obj, long cptr, boolean take_or_release);
	public final static native long new_EventDelegateBase();
	public final static native void delete_EventDelegateBase(long jarg1);
	/**
	 * The SwigExplicit forms run the native base implementation without dispatching to Java.
	 */
	public final static native void EventDelegateBase_showMessageSwigExplicitEventDelegateBase(long jarg1, EventDelegateBase jarg1_, String jarg2);
	public final static native void EventDelegateBase_suggestDarkSceneSwigExplicitEventDelegateBase(long jarg1, EventDelegateBase jarg1_);
	public final static native void EventDelegateBase_suggestBoringEventSwigExplicitEventDelegateBase(long jarg1, EventDelegateBase jarg1_);
	public final static native void EventDelegateBase_didDetectSwigExplicitEventDelegateBase(long jarg1, EventDelegateBase jarg1_, long jarg2, VectorOfObjectInfo jarg2_);
	public final static native void EventDelegateBase_didDecodeSwigExplicitEventDelegateBase(long jarg1, EventDelegateBase jarg1_, long jarg2, VectorOfObjectInfo jarg2_, long jarg3, ResultMetadata jarg3_);
	public final static native void EventDelegateBase_didReceiveServerErrorSwigExplicitEventDelegateBase(long jarg1, EventDelegateBase jarg1_, int jarg2, int jarg3, long jarg4);
	public final static native void EventDelegateBase_didReceiveEventSwigExplicitEventDelegateBase(long jarg1, EventDelegateBase jarg1_, int jarg2, int jarg3, int jarg4, int jarg5);
	public final static native void EventDelegateBase_didProcessFrameSwigExplicitEventDelegateBase(long jarg1, EventDelegateBase jarg1_, int jarg2, int jarg3, long jarg4, int jarg5);
	public final static native void EventDelegateBase_didProcessFrameDecisionSwigExplicitEventDelegateBase(long jarg1, EventDelegateBase jarg1_, int jarg2, double jarg3);
	public final static native void EventDelegateBase_didDetectInterestPointsSwigExplicitEventDelegateBase(long jarg1, EventDelegateBase jarg1_, long jarg2, VectorOfPoint2f jarg2_);
	/**
	 * Converts a ServerDelegate address into the address of its native base. Callers use this
	 * result wherever the base type is expected, because with multiple inheritance the two
	 * addresses can differ.
	 */
	public final static native long ServerDelegate_SWIGUpcast(long jarg1);
	public final static native boolean ServerDelegate_sendServerRequest(long jarg1, ServerDelegate jarg1_, long jarg2, ServerRequest jarg2_);
	public final static native boolean ServerDelegate_sendServerRequestSwigExplicitServerDelegate(long jarg1, ServerDelegate jarg1_, long jarg2, ServerRequest jarg2_);
	public final static native boolean ServerDelegate_sendServerRequestImpl(long jarg1, ServerDelegate jarg1_, long jarg2, ServerRequest jarg2_);
	/**
	 * Pushes a ServerResponse into the delegate by address and wrapper, with no return value.
	 */
	public final static native void ServerDelegate_pushServerResponse(long jarg1, ServerDelegate jarg1_, long jarg2, ServerResponse jarg2_);
	/**
	 * ServerDelegateInterface has a call entry and a delete entry, but no new_ entry, so Java
	 * cannot construct one through this class.
	 */
	public final static native boolean ServerDelegateInterface_sendServerRequest(long jarg1, ServerDelegateInterface jarg1_, long jarg2, ServerRequest jarg2_);
	public final static native void delete_ServerDelegateInterface(long jarg1);
	/**
	 * Like ServerDelegateInterface, ServerResponseHandler has no constructor entry here, only
	 * handleServerResponse and delete.
	 */
	public final static native void ServerResponseHandler_handleServerResponse(long jarg1, ServerResponseHandler jarg1_, long jarg2, ServerResponse jarg2_);
	public final static native void delete_ServerResponseHandler(long jarg1);
	/**
	 * FrameResult has three int fields: texID, texTarget and frameIndex.
	 */
	public final static native void FrameResult_texID_set(long jarg1, FrameResult jarg1_, int jarg2);
	public final static native int FrameResult_texID_get(long jarg1, FrameResult jarg1_);
	public final static native void FrameResult_texTarget_set(long jarg1, FrameResult jarg1_, int jarg2);
	public final static native int FrameResult_texTarget_get(long jarg1, FrameResult jarg1_);
	public final static native void FrameResult_frameIndex_set(long jarg1, FrameResult jarg1_, int jarg2);
	public final static native int FrameResult_frameIndex_get(long jarg1, FrameResult jarg1_);
	public final static native long new_FrameResult();
	public final static native void delete_FrameResult(long jarg1);
	/**
	 * The DecoderDelegate natives mirror the callbacks above, and each has a SwigExplicit form
	 * that skips Java dispatch.
	 */
	public final static native boolean DecoderDelegate_getNextTexture(long jarg1, DecoderDelegate jarg1_, long jarg2, FrameResult jarg2_);
	public final static native void DecoderDelegate_shutdown(long jarg1, DecoderDelegate jarg1_);
	public final static native boolean DecoderDelegate_init(long jarg1, DecoderDelegate jarg1_, String jarg2);
	/**
	 * The three VectorOfFrameRange arguments must keep this order, the same one the requestFrames
	 * callback wraps them in.
	 */
	public final static native void DecoderDelegate_requestFrames(long jarg1, DecoderDelegate jarg1_, long jarg2, VectorOfFrameRange jarg2_, long jarg3, VectorOfFrameRange jarg3_, long jarg4, VectorOfFrameRange jarg4_);
	public final static native boolean DecoderDelegate_getNextTextureSwigExplicitDecoderDelegate(long jarg1, DecoderDelegate jarg1_, long jarg2, FrameResult jarg2_);
	public final static native void DecoderDelegate_shutdownSwigExplicitDecoderDelegate(long jarg1, DecoderDelegate jarg1_);
	public final static native boolean DecoderDelegate_initSwigExplicitDecoderDelegate(long jarg1, DecoderDelegate jarg1_, String jarg2);
	public final static native void DecoderDelegate_requestFramesSwigExplicitDecoderDelegate(long jarg1, DecoderDelegate jarg1_, long jarg2, VectorOfFrameRange jarg2_, long jarg3, VectorOfFrameRange jarg3_, long jarg4, VectorOfFrameRange jarg4_);
	/**
	 * Needed before the decoder callbacks above can reach a Java subclass.
	 */
	public final static native void DecoderDelegate_director_connect(DecoderDelegate obj, long cptr, boolean mem_own, boolean weak_global);
	public final static native void DecoderDelegate_change_ownership(DecoderDelegate obj, long cptr, boolean take_or_release);
	public final static native long new_DecoderDelegate();
	public final static native void delete_DecoderDelegate(long jarg1);
	/**
	 * Explicit native base forms for the credit card delegate. A Java override that calls super
	 * reaches these.
	 */
	public final static native void CreditCardReaderDelegateBase_recognizeCreditCardSwigExplicitCreditCardReaderDelegateBase(long jarg1, CreditCardReaderDelegateBase jarg1_, long jarg2, CreditCardInfo jarg2_);
	public final static native void CreditCardReaderDelegateBase_detectCardSwigExplicitCreditCardReaderDelegateBase(long jarg1, CreditCardReaderDelegateBase jarg1_, int jarg2);
	public final static native void CreditCardReaderDelegateBase_uploadImagesSwigExplicitCreditCardReaderDelegateBase(long jarg1, CreditCardReaderDelegateBase jarg1_, long jarg2, VectorOfCreditCardUploadImage jarg2_);
	public final static native void CreditCardReaderDelegateBase_detectCardStabilizedSwigExplicitCreditCardReaderDelegateBase(long jarg1, CreditCardReaderDelegateBase jarg1_);
	public final static native void CreditCardReaderDelegateBase_detectCardPromisingSwigExplicitCreditCardReaderDelegateBase(long jarg1, CreditCardReaderDelegateBase jarg1_);
	public final static native void CreditCardReaderDelegateBase_detectBlackScreenSwigExplicitCreditCardReaderDelegateBase(long jarg1, CreditCardReaderDelegateBase jarg1_);
	public final static native void CreditCardReaderDelegateBase_detectDarkSceneSwigExplicitCreditCardReaderDelegateBase(long jarg1, CreditCardReaderDelegateBase jarg1_);
	/**
	 * CardRegion has the same four int edges as DetectionRegion but is a separate native type, so
	 * the two are not interchangeable.
	 */
	public final static native void CardRegion_left_set(long jarg1, CardRegion jarg1_, int jarg2);
	public final static native int CardRegion_left_get(long jarg1, CardRegion jarg1_);
	public final static native void CardRegion_right_set(long jarg1, CardRegion jarg1_, int jarg2);
	public final static native int CardRegion_right_get(long jarg1, CardRegion jarg1_);
	public final static native void CardRegion_top_set(long jarg1, CardRegion jarg1_, int jarg2);
	public final static native int CardRegion_top_get(long jarg1, CardRegion jarg1_);
	public final static native void CardRegion_bottom_set(long jarg1, CardRegion jarg1_, int jarg2);
	public final static native int CardRegion_bottom_get(long jarg1, CardRegion jarg1_);
	public final static native long new_CardRegion();
	public final static native void delete_CardRegion(long jarg1);
	/**
	 * Context lists each virtual method right next to its SwigExplicit form.
	 */
	public final static native void Context_beginFrame(long jarg1, Context jarg1_);
	public final static native void Context_beginFrameSwigExplicitContext(long jarg1, Context jarg1_);
	public final static native void Context_destroy(long jarg1, Context jarg1_);
	public final static native void Context_destroySwigExplicitContext(long jarg1, Context jarg1_);
	public final static native void Context_endFrame(long jarg1, Context jarg1_);
	public final static native void Context_endFrameSwigExplicitContext(long jarg1, Context jarg1_);
	public final static native long Context_getGestureHandler(long jarg1, Context jarg1_);
	public final static native long Context_getGestureHandlerSwigExplicitContext(long jarg1, Context jarg1_);
	public final static native long Context_getWindowInfo(long jarg1, Context jarg1_);
	public final static native long Context_getWindowInfoSwigExplicitContext(long jarg1, Context jarg1_);
	/**
	 * init takes a WindowInfo by address plus wrapper and a boolean, and returns a boolean.
	 */
	public final static native boolean Context_init(long jarg1, Context jarg1_, long jarg2, WindowInfo jarg2_, boolean jarg3);
	public final static native boolean Context_initSwigExplicitContext(long jarg1, Context jarg1_, long jarg2, WindowInfo jarg2_, boolean jarg3);
	public final static native void Context_registerGesture(long jarg1, Context jarg1_, long jarg2, GestureHandler jarg2_);
	public final static native void Context_registerGestureSwigExplicitContext(long jarg1, Context jarg1_, long jarg2, GestureHandler jarg2_);
	public final static native boolean Context_shouldBeClosed(long jarg1, Context jarg1_);
	public final static native boolean Context_shouldBeClosedSwigExplicitContext(long jarg1, Context jarg1_);
	/**
	 * This binding is what routes the SwigDirector_Context_ callbacks above to a Java subclass.
	 */
	public final static native void Context_director_connect(Context obj, long cptr, boolean mem_own, boolean weak_global);
	public final static native void Context_change_ownership(Context obj, long cptr, boolean take_or_release);
	public final static native long new_Context();
	public final static native void delete_Context(long jarg1);
	/**
	 * Converts a GLESContext address into the address of its Context base. That base address is
	 * what Context-typed parameters, such as those of ARRenderEngineParams, take.
	 */
	public final static native long GLESContext_SWIGUpcast(long jarg1);
	/**
	 * Takes only the context address and returns nothing.
	 */
	public final static native void GLESContext_setupOpenGLExtensions(long jarg1, GLESContext jarg1_);
	public final static native void GLESContext_director_connect(GLESContext obj, long cptr, boolean mem_own, boolean weak_global);
	public final static native void GLESContext_change_ownership(GLESContext obj, long cptr, boolean take_or_release);
	public final static native long new_GLESContext();
	public final static native void delete_GLESContext(long jarg1);
	/**
	 * Native ends of the gesture callbacks, each paired with its SwigExplicit form. The phase and
	 * button ints stay raw here.
	 */
	public final static native void GestureHandler_doubleTap(long jarg1, GestureHandler jarg1_, int jarg2, float jarg3, float jarg4);
	public final static native void GestureHandler_doubleTapSwigExplicitGestureHandler(long jarg1, GestureHandler jarg1_, int jarg2, float jarg3, float jarg4);
	public final static native void GestureHandler_longPress(long jarg1, GestureHandler jarg1_, int jarg2, float jarg3, float jarg4);
	public final static native void GestureHandler_longPressSwigExplicitGestureHandler(long jarg1, GestureHandler jarg1_, int jarg2, float jarg3, float jarg4);
	public final static native void GestureHandler_onKey(long jarg1, GestureHandler jarg1_, int jarg2, int jarg3, int jarg4);
	public final static native void GestureHandler_onKeySwigExplicitGestureHandler(long jarg1, GestureHandler jarg1_, int jarg2, int jarg3, int jarg4);
	/**
	 * onMouse passes three ints and four floats after the handler.
	 */
	public final static native void GestureHandler_onMouse(long jarg1, GestureHandler jarg1_, int jarg2, int jarg3, int jarg4, float jarg5, float jarg6, float jarg7, float jarg8);
	public final static native void GestureHandler_onMouseSwigExplicitGestureHandler(long jarg1, GestureHandler jarg1_, int jarg2, int jarg3, int jarg4, float jarg5, float jarg6, float jarg7, float jarg8);
	public final static native void GestureHandler_pan(long jarg1, GestureHandler jarg1_, int jarg2, float jarg3, float jarg4, float jarg5, float jarg6);
	public final static native void GestureHandler_panSwigExplicitGestureHandler(long jarg1, GestureHandler jarg1_, int jarg2, float jarg3, float jarg4, float jarg5, float jarg6);
	public final static native void GestureHandler_pinch(long jarg1, GestureHandler jarg1_, int jarg2, float jarg3, float jarg4);
	public final static native void GestureHandler_pinchSwigExplicitGestureHandler(long jarg1, GestureHandler jarg1_, int jarg2, float jarg3, float jarg4);
	public final static native void GestureHandler_rotate(long jarg1, GestureHandler jarg1_, int jarg2, float jarg3, float jarg4);
	public final static native void GestureHandler_rotateSwigExplicitGestureHandler(long jarg1, GestureHandler jarg1_, int jarg2, float jarg3, float jarg4);
	public final static native void GestureHandler_swipe(long jarg1, GestureHandler jarg1_, int jarg2);
	public final static native void GestureHandler_swipeSwigExplicitGestureHandler(long jarg1, GestureHandler jarg1_, int jarg2);
	public final static native void GestureHandler_tap(long jarg1, GestureHandler jarg1_, int jarg2, float jarg3, float jarg4);
	public final static native void GestureHandler_tapSwigExplicitGestureHandler(long jarg1, GestureHandler jarg1_, int jarg2, float jarg3, float jarg4);
	public final static native void GestureHandler_twoFingerPan(long jarg1, GestureHandler jarg1_, int jarg2, float jarg3, float jarg4, float jarg5, float jarg6);
	public final static native void GestureHandler_twoFingerPanSwigExplicitGestureHandler(long jarg1, GestureHandler jarg1_, int jarg2, float jarg3, float jarg4, float jarg5, float jarg6);
	/**
	 * Without this binding, gestures would reach only the native GestureHandler and not a Java
	 * subclass.
	 */
	public final static native void GestureHandler_director_connect(GestureHandler obj, long cptr, boolean mem_own, boolean weak_global);
	public final static native void GestureHandler_change_ownership(GestureHandler obj, long cptr, boolean take_or_release);
	public final static native long new_GestureHandler();
	public final static native void delete_GestureHandler(long jarg1);
	/**
	 * CreditCardInfo holds Strings for its single values and VectorOfString lists for the
	 * alternatives, each list passed by address.
	 */
	public final static native void CreditCardInfo_cardClass_set(long jarg1, CreditCardInfo jarg1_, String jarg2);
	public final static native String CreditCardInfo_cardClass_get(long jarg1, CreditCardInfo jarg1_);
	public final static native void CreditCardInfo_cardDateAlternatives_set(long jarg1, CreditCardInfo jarg1_, long jarg2, VectorOfString jarg2_);
	public final static native long CreditCardInfo_cardDateAlternatives_get(long jarg1, CreditCardInfo jarg1_);
	public final static native void CreditCardInfo_cardHolderName_set(long jarg1, CreditCardInfo jarg1_, String jarg2);
	public final static native String CreditCardInfo_cardHolderName_get(long jarg1, CreditCardInfo jarg1_);
	public final static native void CreditCardInfo_cardNumberAlternatives_set(long jarg1, CreditCardInfo jarg1_, long jarg2, VectorOfString jarg2_);
	public final static native long CreditCardInfo_cardNumberAlternatives_get(long jarg1, CreditCardInfo jarg1_);
	public final static native void CreditCardInfo_cardNumber_set(long jarg1, CreditCardInfo jarg1_, String jarg2);
	public final static native String CreditCardInfo_cardNumber_get(long jarg1, CreditCardInfo jarg1_);
	public final static native void CreditCardInfo_expirationDate_set(long jarg1, CreditCardInfo jarg1_, String jarg2);
	public final static native String CreditCardInfo_expirationDate_get(long jarg1, CreditCardInfo jarg1_);
	public final static native void CreditCardInfo_formattedCardNumberAlternatives_set(long jarg1, CreditCardInfo jarg1_, long jarg2, VectorOfString jarg2_);
	public final static native long CreditCardInfo_formattedCardNumberAlternatives_get(long jarg1, CreditCardInfo jarg1_);
	public final static native void CreditCardInfo_formattedCardNumber_set(long jarg1, CreditCardInfo jarg1_, String jarg2);
	public final static native String CreditCardInfo_formattedCardNumber_get(long jarg1, CreditCardInfo jarg1_);
	public final static native void CreditCardInfo_type_set(long jarg1, CreditCardInfo jarg1_, String jarg2);
	public final static native String CreditCardInfo_type_get(long jarg1, CreditCardInfo jarg1_);
	public final static native long new_CreditCardInfo();
	public final static native void delete_CreditCardInfo(long jarg1);
	/**
	 * The process property fields are booleans and ints. The ints (cameraMode, orient, scanMode)
	 * cross as raw numbers.
	 */
	public final static native void CreditCardProcessProperty_autoFlip_set(long jarg1, CreditCardProcessProperty jarg1_, boolean jarg2);
	public final static native boolean CreditCardProcessProperty_autoFlip_get(long jarg1, CreditCardProcessProperty jarg1_);
	public final static native void CreditCardProcessProperty_cameraMode_set(long jarg1, CreditCardProcessProperty jarg1_, int jarg2);
	public final static native int CreditCardProcessProperty_cameraMode_get(long jarg1, CreditCardProcessProperty jarg1_);
	public final static native void CreditCardProcessProperty_decode15DigitNonEmbossedCard_set(long jarg1, CreditCardProcessProperty jarg1_, boolean jarg2);
	public final static native boolean CreditCardProcessProperty_decode15DigitNonEmbossedCard_get(long jarg1, CreditCardProcessProperty jarg1_);
	public final static native void CreditCardProcessProperty_multiThread_set(long jarg1, CreditCardProcessProperty jarg1_, boolean jarg2);
	public final static native boolean CreditCardProcessProperty_multiThread_get(long jarg1, CreditCardProcessProperty jarg1_);
	public final static native void CreditCardProcessProperty_orient_set(long jarg1, CreditCardProcessProperty jarg1_, int jarg2);
	public final static native int CreditCardProcessProperty_orient_get(long jarg1, CreditCardProcessProperty jarg1_);
	public final static native void CreditCardProcessProperty_performVerification_set(long jarg1, CreditCardProcessProperty jarg1_, boolean jarg2);
	public final static native boolean CreditCardProcessProperty_performVerification_get(long jarg1, CreditCardProcessProperty jarg1_);
	public final static native void CreditCardProcessProperty_readDate_set(long jarg1, CreditCardProcessProperty jarg1_, boolean jarg2);
	public final static native boolean CreditCardProcessProperty_readDate_get(long jarg1, CreditCardProcessProperty jarg1_);
	public final static native void CreditCardProcessProperty_scanMode_set(long jarg1, CreditCardProcessProperty jarg1_, int jarg2);
	public final static native int CreditCardProcessProperty_scanMode_get(long jarg1, CreditCardProcessProperty jarg1_);
	public final static native long new_CreditCardProcessProperty();
	public final static native void delete_CreditCardProcessProperty(long jarg1);
	/**
	 * FloorPlaneParameters holds two floats, areaRatio and margin, and the floorOnly flag.
	 */
	public final static native void FloorPlaneParameters_areaRatio_set(long jarg1, FloorPlaneParameters jarg1_, float jarg2);
	public final static native float FloorPlaneParameters_areaRatio_get(long jarg1, FloorPlaneParameters jarg1_);
	public final static native void FloorPlaneParameters_floorOnly_set(long jarg1, FloorPlaneParameters jarg1_, boolean jarg2);
	public final static native boolean FloorPlaneParameters_floorOnly_get(long jarg1, FloorPlaneParameters jarg1_);
	public final static native void FloorPlaneParameters_margin_set(long jarg1, FloorPlaneParameters jarg1_, float jarg2);
	public final static native float FloorPlaneParameters_margin_get(long jarg1, FloorPlaneParameters jarg1_);
	public final static native long new_FloorPlaneParameters();
	public final static native void delete_FloorPlaneParameters(long jarg1);
	/**
	 * Its one int field, claimCodeLevel, is read raw here, while the callback above maps the same
	 * kind of level with ClaimCodeLevel.swigToEnum.
	 */
	public final static native void GiftCardImageMetadata_claimCodeLevel_set(long jarg1, GiftCardImageMetadata jarg1_, int jarg2);
	public final static native int GiftCardImageMetadata_claimCodeLevel_get(long jarg1, GiftCardImageMetadata jarg1_);
	public final static native long new_GiftCardImageMetadata();
	public final static native void delete_GiftCardImageMetadata(long jarg1);
	/**
	 * GiftCardInfo carries the claimCode String and a recognitionType int.
	 */
	public final static native void GiftCardInfo_claimCode_set(long jarg1, GiftCardInfo jarg1_, String jarg2);
	public final static native String GiftCardInfo_claimCode_get(long jarg1, GiftCardInfo jarg1_);
	public final static native void GiftCardInfo_recognitionType_set(long jarg1, GiftCardInfo jarg1_, int jarg2);
	public final static native int GiftCardInfo_recognitionType_get(long jarg1, GiftCardInfo jarg1_);
	public final static native long new_GiftCardInfo();
	public final static native void delete_GiftCardInfo(long jarg1);
	/**
	 * The gift card delegate natives each have a SwigExplicit form that calls the native base
	 * directly.
	 */
	public final static native void GiftCardReaderDelegateBase_decodeGiftCardSuccess(long jarg1, GiftCardReaderDelegateBase jarg1_, long jarg2, GiftCardInfo jarg2_);
	public final static native void GiftCardReaderDelegateBase_decodeGiftCardSuccessSwigExplicitGiftCardReaderDelegateBase(long jarg1, GiftCardReaderDelegateBase jarg1_, long jarg2, GiftCardInfo jarg2_);
	public final static native void GiftCardReaderDelegateBase_isPromisingGiftCard(long jarg1, GiftCardReaderDelegateBase jarg1_);
	public final static native void GiftCardReaderDelegateBase_isPromisingGiftCardSwigExplicitGiftCardReaderDelegateBase(long jarg1, GiftCardReaderDelegateBase jarg1_);
	public final static native void GiftCardReaderDelegateBase_receivedNewHighestClaimCodeLevel(long jarg1, GiftCardReaderDelegateBase jarg1_, int jarg2);
	public final static native void GiftCardReaderDelegateBase_receivedNewHighestClaimCodeLevelSwigExplicitGiftCardReaderDelegateBase(long jarg1, GiftCardReaderDelegateBase jarg1_, int jarg2);
	public final static native void GiftCardReaderDelegateBase_sendBestGiftCardImage(long jarg1, GiftCardReaderDelegateBase jarg1_, long jarg2, ByteArray jarg2_, long jarg3, GiftCardImageMetadata jarg3_);
	public final static native void GiftCardReaderDelegateBase_sendBestGiftCardImageSwigExplicitGiftCardReaderDelegateBase(long jarg1, GiftCardReaderDelegateBase jarg1_, long jarg2, ByteArray jarg2_, long jarg3, GiftCardImageMetadata jarg3_);
	public final static native void GiftCardReaderDelegateBase_signalBlackScreen(long jarg1, GiftCardReaderDelegateBase jarg1_);
	public final static native void GiftCardReaderDelegateBase_signalBlackScreenSwigExplicitGiftCardReaderDelegateBase(long jarg1, GiftCardReaderDelegateBase jarg1_);
	public final static native void GiftCardReaderDelegateBase_signalDarkScreen(long jarg1, GiftCardReaderDelegateBase jarg1_);
	public final static native void GiftCardReaderDelegateBase_signalDarkScreenSwigExplicitGiftCardReaderDelegateBase(long jarg1, GiftCardReaderDelegateBase jarg1_);
	public final static native void GiftCardReaderDelegateBase_signalNoClaimCodeDetected(long jarg1, GiftCardReaderDelegateBase jarg1_, int jarg2);
	public final static native void GiftCardReaderDelegateBase_signalNoClaimCodeDetectedSwigExplicitGiftCardReaderDelegateBase(long jarg1, GiftCardReaderDelegateBase jarg1_, int jarg2);
	public final static native void GiftCardReaderDelegateBase_signalShouldTimeout(long jarg1, GiftCardReaderDelegateBase jarg1_);
	public final static native void GiftCardReaderDelegateBase_signalShouldTimeoutSwigExplicitGiftCardReaderDelegateBase(long jarg1, GiftCardReaderDelegateBase jarg1_);
	/**
	 * Must be called for a Java subclass before GiftCardReaderFacade_setDelegate can deliver
	 * callbacks to it.
	 */
	public final static native void GiftCardReaderDelegateBase_director_connect(GiftCardReaderDelegateBase obj, long cptr, boolean mem_own, boolean weak_global);
	public final static native void GiftCardReaderDelegateBase_change_ownership(GiftCardReaderDelegateBase obj, long cptr, boolean take_or_release);
	public final static native long new_GiftCardReaderDelegateBase();
	public final static native void delete_GiftCardReaderDelegateBase(long jarg1);
	/**
	 * Fills two caller-supplied maps and clears the report, in the same way as the credit card
	 * reader.
	 */
	public final static native void GiftCardReaderFacade_generateReportAndClear(long jarg1, GiftCardReaderFacade jarg1_, long jarg2, MapOfStringToUInt jarg2_, long jarg3, MapOfStringToDouble jarg3_);
	public final static native boolean GiftCardReaderFacade_loadModel(long jarg1, GiftCardReaderFacade jarg1_, String jarg2);
	public final static native void GiftCardReaderFacade_pause(long jarg1, GiftCardReaderFacade jarg1_);
	/**
	 * Frame bytes as a Java byte[], then six ints and a boolean. That is one int fewer than
	 * CreditCardReaderFacade_process.
	 */
	public final static native void GiftCardReaderFacade_process(long jarg1, GiftCardReaderFacade jarg1_, byte[] jarg2, int jarg3, int jarg4, int jarg5, int jarg6, int jarg7, int jarg8, boolean jarg9);
	public final static native void GiftCardReaderFacade_resume(long jarg1, GiftCardReaderFacade jarg1_);
	public final static native void GiftCardReaderFacade_setDelegate(long jarg1, GiftCardReaderFacade jarg1_, long jarg2, GiftCardReaderDelegateBase jarg2_);
	/**
	 * Six ints and a boolean set the processing window, in fixed positional order.
	 */
	public final static native void GiftCardReaderFacade_setGiftCardProcessWindow(long jarg1, GiftCardReaderFacade jarg1_, int jarg2, int jarg3, int jarg4, int jarg5, int jarg6, int jarg7, boolean jarg8);
	public final static native void GiftCardReaderFacade_setOrientation(long jarg1, GiftCardReaderFacade jarg1_, int jarg2);
	public final static native void GiftCardReaderFacade_start(long jarg1, GiftCardReaderFacade jarg1_);
	public final static native void GiftCardReaderFacade_stop(long jarg1, GiftCardReaderFacade jarg1_);
	/**
	 * Asks native code to trigger the sendBestGiftCardImage callback above.
	 */
	public final static native void GiftCardReaderFacade_triggerBestGiftCardImageDelegateCallback(long jarg1, GiftCardReaderFacade jarg1_);
	/**
	 * Built from a ProcessProperty, which must be filled in before this call.
	 */
	public final static native long new_GiftCardReaderFacade(long jarg1, ProcessProperty jarg1_);
	public final static native void delete_GiftCardReaderFacade(long jarg1);
	/**
	 * ImuCalibration has four double fields, each with a setter and a getter.
	 */
	public final static native void ImuCalibration_sigma_a_set(long jarg1, ImuCalibration jarg1_, double jarg2);
	public final static native double ImuCalibration_sigma_a_get(long jarg1, ImuCalibration jarg1_);
	public final static native void ImuCalibration_sigma_g_set(long jarg1, ImuCalibration jarg1_, double jarg2);
	public final static native double ImuCalibration_sigma_g_get(long jarg1, ImuCalibration jarg1_);
	public final static native void ImuCalibration_sigma_wa_set(long jarg1, ImuCalibration jarg1_, double jarg2);
	public final static native double ImuCalibration_sigma_wa_get(long jarg1, ImuCalibration jarg1_);
	public final static native void ImuCalibration_sigma_wg_set(long jarg1, ImuCalibration jarg1_, double jarg2);
	public final static native double ImuCalibration_sigma_wg_get(long jarg1, ImuCalibration jarg1_);
	public final static native long new_ImuCalibration();
	public final static native void delete_ImuCalibration(long jarg1);
	public final static native void LightingIntensity_type_set(long jarg1, LightingIntensity jarg1_, int jarg2);
	public final static native int LightingIntensity_type_get(long jarg1, LightingIntensity jarg1_);
	public final static native void LightingIntensity_value_set(long jarg1, LightingIntensity jarg1_, float jarg2);
	public final static native float LightingIntensity_value_get(long jarg1, LightingIntensity jarg1_);
	public final static native long new_LightingIntensity();
	public final static native void delete_LightingIntensity(long jarg1);
	/**
	 * LightingParameters nests one LightingIntensity and one LightingTemperature, both by address.
	 */
	public final static native void LightingParameters_intensity_set(long jarg1, LightingParameters jarg1_, long jarg2, LightingIntensity jarg2_);
	public final static native long LightingParameters_intensity_get(long jarg1, LightingParameters jarg1_);
	public final static native void LightingParameters_temperature_set(long jarg1, LightingParameters jarg1_, long jarg2, LightingTemperature jarg2_);
	public final static native long LightingParameters_temperature_get(long jarg1, LightingParameters jarg1_);
	public final static native long new_LightingParameters();
	public final static native void delete_LightingParameters(long jarg1);
	/**
	 * LocationSuggestion holds a float score, a Point2f and an int location.
	 */
	public final static native void LocationSuggestion_confidenceScore_set(long jarg1, LocationSuggestion jarg1_, float jarg2);
	public final static native float LocationSuggestion_confidenceScore_get(long jarg1, LocationSuggestion jarg1_);
	public final static native void LocationSuggestion_fidImgVect_set(long jarg1, LocationSuggestion jarg1_, long jarg2, Point2f jarg2_);
	public final static native long LocationSuggestion_fidImgVect_get(long jarg1, LocationSuggestion jarg1_);
	public final static native void LocationSuggestion_location_set(long jarg1, LocationSuggestion jarg1_, int jarg2);
	public final static native int LocationSuggestion_location_get(long jarg1, LocationSuggestion jarg1_);
	public final static native long new_LocationSuggestion__SWIG_0();
	/**
	 * The constructor's arguments come in the order Point2f, int, float, which is not the order
	 * the fields are listed above.
	 */
	public final static native long new_LocationSuggestion__SWIG_1(long jarg1, Point2f jarg1_, int jarg2, float jarg3);
	public final static native void delete_LocationSuggestion(long jarg1);
	/**
	 * The float counterpart of Matrix4d. data crosses as a Java float[], and get and set take two
	 * long indices.
	 */
	public final static native void Matrix4f_data_set(long jarg1, Matrix4f jarg1_, float[] jarg2);
	public final static native float[] Matrix4f_data_get(long jarg1, Matrix4f jarg1_);
	public final static native long Matrix4f_cols(long jarg1, Matrix4f jarg1_);
	public final static native long Matrix4f_rows(long jarg1, Matrix4f jarg1_);
	public final static native float Matrix4f_get(long jarg1, Matrix4f jarg1_, long jarg2, long jarg3);
	public final static native void Matrix4f_set(long jarg1, Matrix4f jarg1_, long jarg2, long jarg3, float jarg4);
	public final static native long new_Matrix4f();
	public final static native void delete_Matrix4f(long jarg1);
	/**
	 * Two float limits, each with a setter and a getter.
	 */
	public final static native void ModelMovementRestrictionParameters_minScreenRatio_set(long jarg1, ModelMovementRestrictionParameters jarg1_, float jarg2);
	public final static native float ModelMovementRestrictionParameters_minScreenRatio_get(long jarg1, ModelMovementRestrictionParameters jarg1_);
	public final static native void ModelMovementRestrictionParameters_minUnrestrictedDistance_set(long jarg1, ModelMovementRestrictionParameters jarg1_, float jarg2);
	public final static native float ModelMovementRestrictionParameters_minUnrestrictedDistance_get(long jarg1, ModelMovementRestrictionParameters jarg1_);
	public final static native long new_ModelMovementRestrictionParameters();
	public final static native void delete_ModelMovementRestrictionParameters(long jarg1);
	/**
	 * ModelTransform has eight float fields, and its constructor SWIG_1 takes eight floats. Which
	 * field each argument fills is decided by the native constructor.
	 */
	public final static native void ModelTransform__angle_set(long jarg1, ModelTransform jarg1_, float jarg2);
	public final static native float ModelTransform__angle_get(long jarg1, ModelTransform jarg1_);
	public final static native void ModelTransform__rx_set(long jarg1, ModelTransform jarg1_, float jarg2);
	public final static native float ModelTransform__rx_get(long jarg1, ModelTransform jarg1_);
	public final static native void ModelTransform__ry_set(long jarg1, ModelTransform jarg1_, float jarg2);
	public final static native float ModelTransform__ry_get(long jarg1, ModelTransform jarg1_);
	public final static native void ModelTransform__rz_set(long jarg1, ModelTransform jarg1_, float jarg2);
	public final static native float ModelTransform__rz_get(long jarg1, ModelTransform jarg1_);
	public final static native void ModelTransform__scale_set(long jarg1, ModelTransform jarg1_, float jarg2);
	public final static native float ModelTransform__scale_get(long jarg1, ModelTransform jarg1_);
	public final static native void ModelTransform__x_set(long jarg1, ModelTransform jarg1_, float jarg2);
	public final static native float ModelTransform__x_get(long jarg1, ModelTransform jarg1_);
	public final static native void ModelTransform__y_set(long jarg1, ModelTransform jarg1_, float jarg2);
	public final static native float ModelTransform__y_get(long jarg1, ModelTransform jarg1_);
	public final static native void ModelTransform__z_set(long jarg1, ModelTransform jarg1_, float jarg2);
	public final static native float ModelTransform__z_get(long jarg1, ModelTransform jarg1_);
	public final static native long new_ModelTransform__SWIG_0();
	public final static native long new_ModelTransform__SWIG_1(float jarg1, float jarg2, float jarg3, float jarg4, float jarg5, float jarg6, float jarg7, float jarg8);
	public final static native void delete_ModelTransform(long jarg1);
	/**
	 * subContents is itself a VectorOfObjectInfo, so ObjectInfo values can nest to any depth.
	 */
	public final static native void ObjectInfo_contentType_set(long jarg1, ObjectInfo jarg1_, int jarg2);
	public final static native int ObjectInfo_contentType_get(long jarg1, ObjectInfo jarg1_);
	public final static native void ObjectInfo_content_set(long jarg1, ObjectInfo jarg1_, String jarg2);
	public final static native String ObjectInfo_content_get(long jarg1, ObjectInfo jarg1_);
	public final static native void ObjectInfo_location_set(long jarg1, ObjectInfo jarg1_, long jarg2, VectorOfPoint2f jarg2_);
	public final static native long ObjectInfo_location_get(long jarg1, ObjectInfo jarg1_);
	public final static native void ObjectInfo_properties_set(long jarg1, ObjectInfo jarg1_, String jarg2);
	public final static native String ObjectInfo_properties_get(long jarg1, ObjectInfo jarg1_);
	public final static native void ObjectInfo_srcObjectModule_set(long jarg1, ObjectInfo jarg1_, int jarg2);
	public final static native int ObjectInfo_srcObjectModule_get(long jarg1, ObjectInfo jarg1_);
	public final static native void ObjectInfo_subContents_set(long jarg1, ObjectInfo jarg1_, long jarg2, VectorOfObjectInfo jarg2_);
	public final static native long ObjectInfo_subContents_get(long jarg1, ObjectInfo jarg1_);
	/**
	 * SWIG_0 requires an int, and SWIG_1 takes nothing.
	 */
	public final static native long new_ObjectInfo__SWIG_0(int jarg1);
	public final static native long new_ObjectInfo__SWIG_1();
	public final static native void delete_ObjectInfo(long jarg1);
	/**
	 * PlaneHitTestParameters is five independent flags.
	 */
	public final static native void PlaneHitTestParameters_collider_set(long jarg1, PlaneHitTestParameters jarg1_, boolean jarg2);
	public final static native boolean PlaneHitTestParameters_collider_get(long jarg1, PlaneHitTestParameters jarg1_);
	public final static native void PlaneHitTestParameters_estimated_set(long jarg1, PlaneHitTestParameters jarg1_, boolean jarg2);
	public final static native boolean PlaneHitTestParameters_estimated_get(long jarg1, PlaneHitTestParameters jarg1_);
	public final static native void PlaneHitTestParameters_horizontal_set(long jarg1, PlaneHitTestParameters jarg1_, boolean jarg2);
	public final static native boolean PlaneHitTestParameters_horizontal_get(long jarg1, PlaneHitTestParameters jarg1_);
	public final static native void PlaneHitTestParameters_infinite_set(long jarg1, PlaneHitTestParameters jarg1_, boolean jarg2);
	public final static native boolean PlaneHitTestParameters_infinite_get(long jarg1, PlaneHitTestParameters jarg1_);
	public final static native void PlaneHitTestParameters_vertical_set(long jarg1, PlaneHitTestParameters jarg1_, boolean jarg2);
	public final static native boolean PlaneHitTestParameters_vertical_get(long jarg1, PlaneHitTestParameters jarg1_);
	public final static native long new_PlaneHitTestParameters();
	public final static native void delete_PlaneHitTestParameters(long jarg1);
	/**
	 * PlaneLocation holds a String planeID and two Matrix4f transforms, each passed by address.
	 */
	public final static native void PlaneLocation_planeID_set(long jarg1, PlaneLocation jarg1_, String jarg2);
	public final static native String PlaneLocation_planeID_get(long jarg1, PlaneLocation jarg1_);
	public final static native void PlaneLocation_transformToPlane_set(long jarg1, PlaneLocation jarg1_, long jarg2, Matrix4f jarg2_);
	public final static native long PlaneLocation_transformToPlane_get(long jarg1, PlaneLocation jarg1_);
	public final static native void PlaneLocation_transformToWorld_set(long jarg1, PlaneLocation jarg1_, long jarg2, Matrix4f jarg2_);
	public final static native long PlaneLocation_transformToWorld_get(long jarg1, PlaneLocation jarg1_);
	public final static native long new_PlaneLocation();
	public final static native void delete_PlaneLocation(long jarg1);
	/**
	 * PlaneManagerParameters nests FloorPlaneParameters, ValidPlaneOrientations and
	 * ValidPlaneTypes, all by address.
	 */
	public final static native void PlaneManagerParameters_floorPlaneParameters_set(long jarg1, PlaneManagerParameters jarg1_, long jarg2, FloorPlaneParameters jarg2_);
	public final static native long PlaneManagerParameters_floorPlaneParameters_get(long jarg1, PlaneManagerParameters jarg1_);
	public final static native void PlaneManagerParameters_validPlaneOrientations_set(long jarg1, PlaneManagerParameters jarg1_, long jarg2, ValidPlaneOrientations jarg2_);
	public final static native long PlaneManagerParameters_validPlaneOrientations_get(long jarg1, PlaneManagerParameters jarg1_);
	public final static native void PlaneManagerParameters_validPlaneTypes_set(long jarg1, PlaneManagerParameters jarg1_, long jarg2, ValidPlaneTypes jarg2_);
	public final static native long PlaneManagerParameters_validPlaneTypes_get(long jarg1, PlaneManagerParameters jarg1_);
	public final static native long new_PlaneManagerParameters();
	public final static native void delete_PlaneManagerParameters(long jarg1);
	/**
	 * Point2f, Point3d and Point3f each offer a no-argument constructor and one that takes every
	 * coordinate.
	 */
	public final static native void Point2f_x_set(long jarg1, Point2f jarg1_, float jarg2);
	public final static native float Point2f_x_get(long jarg1, Point2f jarg1_);
	public final static native void Point2f_y_set(long jarg1, Point2f jarg1_, float jarg2);
	public final static native float Point2f_y_get(long jarg1, Point2f jarg1_);
	public final static native long new_Point2f__SWIG_0();
	public final static native long new_Point2f__SWIG_1(float jarg1, float jarg2);
	public final static native void delete_Point2f(long jarg1);
	public final static native void Point3d_x_set(long jarg1, Point3d jarg1_, double jarg2);
	public final static native double Point3d_x_get(long jarg1, Point3d jarg1_);
	public final static native void Point3d_y_set(long jarg1, Point3d jarg1_, double jarg2);
	public final static native double Point3d_y_get(long jarg1, Point3d jarg1_);
	public final static native void Point3d_z_set(long jarg1, Point3d jarg1_, double jarg2);
	public final static native double Point3d_z_get(long jarg1, Point3d jarg1_);
	public final static native long new_Point3d__SWIG_0();
	public final static native long new_Point3d__SWIG_1(double jarg1, double jarg2, double jarg3);
	public final static native void delete_Point3d(long jarg1);
	public final static native void Point3f_x_set(long jarg1, Point3f jarg1_, float jarg2);
	public final static native float Point3f_x_get(long jarg1, Point3f jarg1_);
	public final static native void Point3f_y_set(long jarg1, Point3f jarg1_, float jarg2);
	public final static native float Point3f_y_get(long jarg1, Point3f jarg1_);
	public final static native void Point3f_z_set(long jarg1, Point3f jarg1_, float jarg2);
	public final static native float Point3f_z_get(long jarg1, Point3f jarg1_);
	public final static native long new_Point3f__SWIG_0();
	public final static native long new_Point3f__SWIG_1(float jarg1, float jarg2, float jarg3);
	public final static native void delete_Point3f(long jarg1);
	/**
	 * ProcessProperty mixes ints, one boolean and one double. The ints cross as raw numbers.
	 */
	public final static native void ProcessProperty_cameraMode_set(long jarg1, ProcessProperty jarg1_, int jarg2);
	public final static native int ProcessProperty_cameraMode_get(long jarg1, ProcessProperty jarg1_);
	public final static native void ProcessProperty_multiThread_set(long jarg1, ProcessProperty jarg1_, boolean jarg2);
	public final static native boolean ProcessProperty_multiThread_get(long jarg1, ProcessProperty jarg1_);
	public final static native void ProcessProperty_numFrameToRunLargeFrame_set(long jarg1, ProcessProperty jarg1_, int jarg2);
	public final static native int ProcessProperty_numFrameToRunLargeFrame_get(long jarg1, ProcessProperty jarg1_);
	public final static native void ProcessProperty_numFrameToRunQR_set(long jarg1, ProcessProperty jarg1_, int jarg2);
	public final static native int ProcessProperty_numFrameToRunQR_get(long jarg1, ProcessProperty jarg1_);
	public final static native void ProcessProperty_orient_set(long jarg1, ProcessProperty jarg1_, int jarg2);
	public final static native int ProcessProperty_orient_get(long jarg1, ProcessProperty jarg1_);
	public final static native void ProcessProperty_scanMode_set(long jarg1, ProcessProperty jarg1_, int jarg2);
	public final static native int ProcessProperty_scanMode_get(long jarg1, ProcessProperty jarg1_);
	public final static native void ProcessProperty_screenExtensionMultiplier_set(long jarg1, ProcessProperty jarg1_, double jarg2);
	public final static native double ProcessProperty_screenExtensionMultiplier_get(long jarg1, ProcessProperty jarg1_);
	public final static native long new_ProcessProperty();
	public final static native void delete_ProcessProperty(long jarg1);
	/**
	 * ProgressEvent pairs an int state with a double percentDone. Its SWIG_1 constructor takes
	 * them in that order.
	 */
	public final static native void ProgressEvent_percentDone_set(long jarg1, ProgressEvent jarg1_, double jarg2);
	public final static native double ProgressEvent_percentDone_get(long jarg1, ProgressEvent jarg1_);
	public final static native void ProgressEvent_state_set(long jarg1, ProgressEvent jarg1_, int jarg2);
	public final static native int ProgressEvent_state_get(long jarg1, ProgressEvent jarg1_);
	public final static native long new_ProgressEvent__SWIG_0();
	public final static native long new_ProgressEvent__SWIG_1(int jarg1, double jarg2);
	public final static native void delete_ProgressEvent(long jarg1);
	/**
	 * The float counterpart of Quaterniond.
	 */
	public final static native void Quaternionf_x_set(long jarg1, Quaternionf jarg1_, float jarg2);
	public final static native float Quaternionf_x_get(long jarg1, Quaternionf jarg1_);
	public final static native void Quaternionf_y_set(long jarg1, Quaternionf jarg1_, float jarg2);
	public final static native float Quaternionf_y_get(long jarg1, Quaternionf jarg1_);
	public final static native void Quaternionf_z_set(long jarg1, Quaternionf jarg1_, float jarg2);
	public final static native float Quaternionf_z_get(long jarg1, Quaternionf jarg1_);
	public final static native void Quaternionf_w_set(long jarg1, Quaternionf jarg1_, float jarg2);
	public final static native float Quaternionf_w_get(long jarg1, Quaternionf jarg1_);
	public final static native long new_Quaternionf__SWIG_0();
	public final static native long new_Quaternionf__SWIG_1(float jarg1, float jarg2, float jarg3, float jarg4);
	public final static native void delete_Quaternionf(long jarg1);
	/**
	 * clear resets the native metadata in place. accumulatedQueries is a VectorOfString passed by
	 * address.
	 */
	public final static native void ResultMetadata_accumulatedQueries_set(long jarg1, ResultMetadata jarg1_, long jarg2, VectorOfString jarg2_);
	public final static native long ResultMetadata_accumulatedQueries_get(long jarg1, ResultMetadata jarg1_);
	public final static native void ResultMetadata_clear(long jarg1, ResultMetadata jarg1_);
	public final static native void ResultMetadata_isFinalAccumulation_set(long jarg1, ResultMetadata jarg1_, boolean jarg2);
	public final static native boolean ResultMetadata_isFinalAccumulation_get(long jarg1, ResultMetadata jarg1_);
	public final static native void ResultMetadata_mobileDecorator_set(long jarg1, ResultMetadata jarg1_, String jarg2);
	public final static native String ResultMetadata_mobileDecorator_get(long jarg1, ResultMetadata jarg1_);
	public final static native void ResultMetadata_queryID_set(long jarg1, ResultMetadata jarg1_, String jarg2);
	public final static native String ResultMetadata_queryID_get(long jarg1, ResultMetadata jarg1_);
	public final static native long new_ResultMetadata();
	public final static native void delete_ResultMetadata(long jarg1);
	/**
	 * StillnessDetectorParams has three doubles. MotionModelParams above nests one of these.
	 */
	public final static native void StillnessDetectorParams_maxHistory_set(long jarg1, StillnessDetectorParams jarg1_, double jarg2);
	public final static native double StillnessDetectorParams_maxHistory_get(long jarg1, StillnessDetectorParams jarg1_);
	public final static native void StillnessDetectorParams_stillnessThreshold_set(long jarg1, StillnessDetectorParams jarg1_, double jarg2);
	public final static native double StillnessDetectorParams_stillnessThreshold_get(long jarg1, StillnessDetectorParams jarg1_);
	public final static native void StillnessDetectorParams_stillnessWindow_set(long jarg1, StillnessDetectorParams jarg1_, double jarg2);
	public final static native double StillnessDetectorParams_stillnessWindow_get(long jarg1, StillnessDetectorParams jarg1_);
	public final static native long new_StillnessDetectorParams();
	public final static native void delete_StillnessDetectorParams(long jarg1);
	/**
	 * SWIG_1 builds a pair from two Strings, and SWIG_2 from an existing StringPair given by
	 * address and wrapper.
	 */
	public final static native void StringPair_first_set(long jarg1, StringPair jarg1_, String jarg2);
	public final static native String StringPair_first_get(long jarg1, StringPair jarg1_);
	public final static native void StringPair_second_set(long jarg1, StringPair jarg1_, String jarg2);
	public final static native String StringPair_second_get(long jarg1, StringPair jarg1_);
	public final static native long new_StringPair__SWIG_0();
	public final static native long new_StringPair__SWIG_1(String jarg1, String jarg2);
	public final static native long new_StringPair__SWIG_2(long jarg1, StringPair jarg1_);
	public final static native void delete_StringPair(long jarg1);
	/**
	 * UploadImage holds a ByteArray of data and two int codes, format and type.
	 */
	public final static native void UploadImage_data_set(long jarg1, UploadImage jarg1_, long jarg2, ByteArray jarg2_);
	public final static native long UploadImage_data_get(long jarg1, UploadImage jarg1_);
	public final static native void UploadImage_format_set(long jarg1, UploadImage jarg1_, int jarg2);
	public final static native int UploadImage_format_get(long jarg1, UploadImage jarg1_);
	public final static native void UploadImage_type_set(long jarg1, UploadImage jarg1_, int jarg2);
	public final static native int UploadImage_type_get(long jarg1, UploadImage jarg1_);
	public final static native long new_UploadImage();
	public final static native void delete_UploadImage(long jarg1);
	/**
	 * ValidPlaneOrientations is four flags, one per orientation, and can be read or set one at a
	 * time.
	 */
	public final static native void ValidPlaneOrientations_horizontal_down_set(long jarg1, ValidPlaneOrientations jarg1_, boolean jarg2);
	public final static native boolean ValidPlaneOrientations_horizontal_down_get(long jarg1, ValidPlaneOrientations jarg1_);
	public final static native void ValidPlaneOrientations_horizontal_up_set(long jarg1, ValidPlaneOrientations jarg1_, boolean jarg2);
	public final static native boolean ValidPlaneOrientations_horizontal_up_get(long jarg1, ValidPlaneOrientations jarg1_);
	public final static native void ValidPlaneOrientations_unknown_set(long jarg1, ValidPlaneOrientations jarg1_, boolean jarg2);
	public final static native boolean ValidPlaneOrientations_unknown_get(long jarg1, ValidPlaneOrientations jarg1_);
	public final static native void ValidPlaneOrientations_vertical_set(long jarg1, ValidPlaneOrientations jarg1_, boolean jarg2);
	public final static native boolean ValidPlaneOrientations_vertical_get(long jarg1, ValidPlaneOrientations jarg1_);
	public final static native long new_ValidPlaneOrientations();
	public final static native void delete_ValidPlaneOrientations(long jarg1);
	/**
	 * ValidPlaneTypes is five flags that can be read or set one at a time.
	 */
	public final static native void ValidPlaneTypes_estimated_set(long jarg1, ValidPlaneTypes jarg1_, boolean jarg2);
	public final static native boolean ValidPlaneTypes_estimated_get(long jarg1, ValidPlaneTypes jarg1_);
	public final static native void ValidPlaneTypes_infinite_set(long jarg1, ValidPlaneTypes jarg1_, boolean jarg2);
	public final static native boolean ValidPlaneTypes_infinite_get(long jarg1, ValidPlaneTypes jarg1_);
	public final static native void ValidPlaneTypes_manual_set(long jarg1, ValidPlaneTypes jarg1_, boolean jarg2);
	public final static native boolean ValidPlaneTypes_manual_get(long jarg1, ValidPlaneTypes jarg1_);
	public final static native void ValidPlaneTypes_real_set(long jarg1, ValidPlaneTypes jarg1_, boolean jarg2);
	public final static native boolean ValidPlaneTypes_real_get(long jarg1, ValidPlaneTypes jarg1_);
	public final static native void ValidPlaneTypes_unknown_set(long jarg1, ValidPlaneTypes jarg1_, boolean jarg2);
	public final static native boolean ValidPlaneTypes_unknown_get(long jarg1, ValidPlaneTypes jarg1_);
	public final static native long new_ValidPlaneTypes();
	public final static native void delete_ValidPlaneTypes(long jarg1);
	/**
	 * Each vector family below has the same shape: an empty constructor, one sized by a long, size
	 * and capacity as longs, reserve, isEmpty, clear, add, get and set by int index, and delete.
	 */
	public final static native long new_VectorOfARPlanePolygon__SWIG_0();
	public final static native long new_VectorOfARPlanePolygon__SWIG_1(long jarg1);
	public final static native long VectorOfARPlanePolygon_size(long jarg1, VectorOfARPlanePolygon jarg1_);
	public final static native long VectorOfARPlanePolygon_capacity(long jarg1, VectorOfARPlanePolygon jarg1_);
	public final static native void VectorOfARPlanePolygon_reserve(long jarg1, VectorOfARPlanePolygon jarg1_, long jarg2);
	public final static native boolean VectorOfARPlanePolygon_isEmpty(long jarg1, VectorOfARPlanePolygon jarg1_);
	public final static native void VectorOfARPlanePolygon_clear(long jarg1, VectorOfARPlanePolygon jarg1_);
	public final static native void VectorOfARPlanePolygon_add(long jarg1, VectorOfARPlanePolygon jarg1_, long jarg2, ARPlanePolygon jarg2_);
	/**
	 * get takes an int index although size is a long, so only the first 2147483647 elements can be
	 * reached by index.
	 */
	public final static native long VectorOfARPlanePolygon_get(long jarg1, VectorOfARPlanePolygon jarg1_, int jarg2);
	public final static native void VectorOfARPlanePolygon_set(long jarg1, VectorOfARPlanePolygon jarg1_, int jarg2, long jarg3, ARPlanePolygon jarg3_);
	public final static native void delete_VectorOfARPlanePolygon(long jarg1);
	/**
	 * Holds UploadImage elements. The uploadImages callback above receives a list of this type.
	 */
	public final static native long new_VectorOfCreditCardUploadImage__SWIG_0();
	public final static native long new_VectorOfCreditCardUploadImage__SWIG_1(long jarg1);
	public final static native long VectorOfCreditCardUploadImage_size(long jarg1, VectorOfCreditCardUploadImage jarg1_);
	public final static native long VectorOfCreditCardUploadImage_capacity(long jarg1, VectorOfCreditCardUploadImage jarg1_);
	public final static native void VectorOfCreditCardUploadImage_reserve(long jarg1, VectorOfCreditCardUploadImage jarg1_, long jarg2);
	public final static native boolean VectorOfCreditCardUploadImage_isEmpty(long jarg1, VectorOfCreditCardUploadImage jarg1_);
	public final static native void VectorOfCreditCardUploadImage_clear(long jarg1, VectorOfCreditCardUploadImage jarg1_);
	public final static native void VectorOfCreditCardUploadImage_add(long jarg1, VectorOfCreditCardUploadImage jarg1_, long jarg2, UploadImage jarg2_);
	public final static native long VectorOfCreditCardUploadImage_get(long jarg1, VectorOfCreditCardUploadImage jarg1_, int jarg2);
	public final static native void VectorOfCreditCardUploadImage_set(long jarg1, VectorOfCreditCardUploadImage jarg1_, int jarg2, long jarg3, UploadImage jarg3_);
	public final static native void delete_VectorOfCreditCardUploadImage(long jarg1);
	/**
	 * Elements here are plain doubles, so add, get and set need no wrappers.
	 */
	public final static native long new_VectorOfDouble__SWIG_0();
	public final static native long new_VectorOfDouble__SWIG_1(long jarg1);
	public final static native long VectorOfDouble_size(long jarg1, VectorOfDouble jarg1_);
	public final static native long VectorOfDouble_capacity(long jarg1, VectorOfDouble jarg1_);
	public final static native void VectorOfDouble_reserve(long jarg1, VectorOfDouble jarg1_, long jarg2);
	public final static native boolean VectorOfDouble_isEmpty(long jarg1, VectorOfDouble jarg1_);
	public final static native void VectorOfDouble_clear(long jarg1, VectorOfDouble jarg1_);
	public final static native void VectorOfDouble_add(long jarg1, VectorOfDouble jarg1_, double jarg2);
	public final static native double VectorOfDouble_get(long jarg1, VectorOfDouble jarg1_, int jarg2);
	public final static native void VectorOfDouble_set(long jarg1, VectorOfDouble jarg1_, int jarg2, double jarg3);
	public final static native void delete_VectorOfDouble(long jarg1);
	/**
	 * Holds FrameRange elements, added by address plus wrapper.
	 */
	public final static native long new_VectorOfFrameRange__SWIG_0();
	public final static native long new_VectorOfFrameRange__SWIG_1(long jarg1);
	public final static native long VectorOfFrameRange_size(long jarg1, VectorOfFrameRange jarg1_);
	public final static native long VectorOfFrameRange_capacity(long jarg1, VectorOfFrameRange jarg1_);
	public final static native void VectorOfFrameRange_reserve(long jarg1, VectorOfFrameRange jarg1_, long jarg2);
	public final static native boolean VectorOfFrameRange_isEmpty(long jarg1, VectorOfFrameRange jarg1_);
	public final static native void VectorOfFrameRange_clear(long jarg1, VectorOfFrameRange jarg1_);
	public final static native void VectorOfFrameRange_add(long jarg1, VectorOfFrameRange jarg1_, long jarg2, FrameRange jarg2_);
	public final static native long VectorOfFrameRange_get(long jarg1, VectorOfFrameRange jarg1_, int jarg2);
	public final static native void VectorOfFrameRange_set(long jarg1, VectorOfFrameRange jarg1_, int jarg2, long jarg3, FrameRange jarg3_);
	public final static native void delete_VectorOfFrameRange(long jarg1);
	/**
	 * Holds ImageBuffer elements. The texture delegate's frame-range calls receive a list of this
	 * type.
	 */
	public final static native long new_VectorOfImageBuffer__SWIG_0();
	public final static native long new_VectorOfImageBuffer__SWIG_1(long jarg1);
	public final static native long VectorOfImageBuffer_size(long jarg1, VectorOfImageBuffer jarg1_);
	public final static native long VectorOfImageBuffer_capacity(long jarg1, VectorOfImageBuffer jarg1_);
	public final static native void VectorOfImageBuffer_reserve(long jarg1, VectorOfImageBuffer jarg1_, long jarg2);
	public final static native boolean VectorOfImageBuffer_isEmpty(long jarg1, VectorOfImageBuffer jarg1_);
	public final static native void VectorOfImageBuffer_clear(long jarg1, VectorOfImageBuffer jarg1_);
	public final static native void VectorOfImageBuffer_add(long jarg1, VectorOfImageBuffer jarg1_, long jarg2, ImageBuffer jarg2_);
	public final static native long VectorOfImageBuffer_get(long jarg1, VectorOfImageBuffer jarg1_, int jarg2);
	public final static native void VectorOfImageBuffer_set(long jarg1, VectorOfImageBuffer jarg1_, int jarg2, long jarg3, ImageBuffer jarg3_);
	public final static native void delete_VectorOfImageBuffer(long jarg1);
	/**
	 * Elements are plain ints, so add, get and set pass numbers directly.
	 */
	public final static native long new_VectorOfInt__SWIG_0();
	public final static native long new_VectorOfInt__SWIG_1(long jarg1);
	public final static native long VectorOfInt_size(long jarg1, VectorOfInt jarg1_);
	public final static native long VectorOfInt_capacity(long jarg1, VectorOfInt jarg1_);
	public final static native void VectorOfInt_reserve(long jarg1, VectorOfInt jarg1_, long jarg2);
	public final static native boolean VectorOfInt_isEmpty(long jarg1, VectorOfInt jarg1_);
	public final static native void VectorOfInt_clear(long jarg1, VectorOfInt jarg1_);
	public final static native void VectorOfInt_add(long jarg1, VectorOfInt jarg1_, int jarg2);
	public final static native int VectorOfInt_get(long jarg1, VectorOfInt jarg1_, int jarg2);
	public final static native void VectorOfInt_set(long jarg1, VectorOfInt jarg1_, int jarg2, int jarg3);
	public final static native void delete_VectorOfInt(long jarg1);
	/**
	 * Holds ObjectInfo elements, which may themselves hold further lists of this type.
	 */
	public final static native long new_VectorOfObjectInfo__SWIG_0();
	public final static native long new_VectorOfObjectInfo__SWIG_1(long jarg1);
	public final static native long VectorOfObjectInfo_size(long jarg1, VectorOfObjectInfo jarg1_);
	public final static native long VectorOfObjectInfo_capacity(long jarg1, VectorOfObjectInfo jarg1_);
	public final static native void VectorOfObjectInfo_reserve(long jarg1, VectorOfObjectInfo jarg1_, long jarg2);
	public final static native boolean VectorOfObjectInfo_isEmpty(long jarg1, VectorOfObjectInfo jarg1_);
	public final static native void VectorOfObjectInfo_clear(long jarg1, VectorOfObjectInfo jarg1_);
	public final static native void VectorOfObjectInfo_add(long jarg1, VectorOfObjectInfo jarg1_, long jarg2, ObjectInfo jarg2_);
	public final static native long VectorOfObjectInfo_get(long jarg1, VectorOfObjectInfo jarg1_, int jarg2);
	public final static native void VectorOfObjectInfo_set(long jarg1, VectorOfObjectInfo jarg1_, int jarg2, long jarg3, ObjectInfo jarg3_);
	public final static native void delete_VectorOfObjectInfo(long jarg1);
	/**
	 * Holds Point2f elements. ObjectInfo's location field is a list of this type.
	 */
	public final static native long new_VectorOfPoint2f__SWIG_0();
	public final static native long new_VectorOfPoint2f__SWIG_1(long jarg1);
	public final static native long VectorOfPoint2f_size(long jarg1, VectorOfPoint2f jarg1_);
	public final static native long VectorOfPoint2f_capacity(long jarg1, VectorOfPoint2f jarg1_);
	public final static native void VectorOfPoint2f_reserve(long jarg1, VectorOfPoint2f jarg1_, long jarg2);
	public final static native boolean VectorOfPoint2f_isEmpty(long jarg1, VectorOfPoint2f jarg1_);
	public final static native void VectorOfPoint2f_clear(long jarg1, VectorOfPoint2f jarg1_);
	public final static native void VectorOfPoint2f_add(long jarg1, VectorOfPoint2f jarg1_, long jarg2, Point2f jarg2_);
	public final static native long VectorOfPoint2f_get(long jarg1, VectorOfPoint2f jarg1_, int jarg2);
	public final static native void VectorOfPoint2f_set(long jarg1, VectorOfPoint2f jarg1_, int jarg2, long jarg3, Point2f jarg3_);
	public final static native void delete_VectorOfPoint2f(long jarg1);
	/**
	 * Holds StringPair elements by address.
	 */
	public final static native long new_VectorOfStringPairs__SWIG_0();
	public final static native long new_VectorOfStringPairs__SWIG_1(long jarg1);
	public final static native long VectorOfStringPairs_size(long jarg1, VectorOfStringPairs jarg1_);
	public final static native long VectorOfStringPairs_capacity(long jarg1, VectorOfStringPairs jarg1_);
	public final static native void VectorOfStringPairs_reserve(long jarg1, VectorOfStringPairs jarg1_, long jarg2);
	public final static native boolean VectorOfStringPairs_isEmpty(long jarg1, VectorOfStringPairs jarg1_);
	public final static native void VectorOfStringPairs_clear(long jarg1, VectorOfStringPairs jarg1_);
	public final static native void VectorOfStringPairs_add(long jarg1, VectorOfStringPairs jarg1_, long jarg2, StringPair jarg2_);
	public final static native long VectorOfStringPairs_get(long jarg1, VectorOfStringPairs jarg1_, int jarg2);
	public final static native void VectorOfStringPairs_set(long jarg1, VectorOfStringPairs jarg1_, int jarg2, long jarg3, StringPair jarg3_);
	public final static native void delete_VectorOfStringPairs(long jarg1);
	/**
	 * Elements cross as Java Strings in both directions.
	 */
	public final static native long new_VectorOfString__SWIG_0();
	public final static native long new_VectorOfString__SWIG_1(long jarg1);
	public final static native long VectorOfString_size(long jarg1, VectorOfString jarg1_);
	public final static native long VectorOfString_capacity(long jarg1, VectorOfString jarg1_);
	public final static native void VectorOfString_reserve(long jarg1, VectorOfString jarg1_, long jarg2);
	public final static native boolean VectorOfString_isEmpty(long jarg1, VectorOfString jarg1_);
	public final static native void VectorOfString_clear(long jarg1, VectorOfString jarg1_);
	public final static native void VectorOfString_add(long jarg1, VectorOfString jarg1_, String jarg2);
	public final static native String VectorOfString_get(long jarg1, VectorOfString jarg1_, int jarg2);
	public final static native void VectorOfString_set(long jarg1, VectorOfString jarg1_, int jarg2, String jarg3);
	public final static native void delete_VectorOfString(long jarg1);
	/**
	 * Despite its name, this vector's add and set take Point3f elements.
	 */
	public final static native long new_VectorOfVector3f__SWIG_0();
	public final static native long new_VectorOfVector3f__SWIG_1(long jarg1);
	public final static native long VectorOfVector3f_size(long jarg1, VectorOfVector3f jarg1_);
	public final static native long VectorOfVector3f_capacity(long jarg1, VectorOfVector3f jarg1_);
	public final static native void VectorOfVector3f_reserve(long jarg1, VectorOfVector3f jarg1_, long jarg2);
	public final static native boolean VectorOfVector3f_isEmpty(long jarg1, VectorOfVector3f jarg1_);
	public final static native void VectorOfVector3f_clear(long jarg1, VectorOfVector3f jarg1_);
	public final static native void VectorOfVector3f_add(long jarg1, VectorOfVector3f jarg1_, long jarg2, Point3f jarg2_);
	public final static native long VectorOfVector3f_get(long jarg1, VectorOfVector3f jarg1_, int jarg2);
	public final static native void VectorOfVector3f_set(long jarg1, VectorOfVector3f jarg1_, int jarg2, long jarg3, Point3f jarg3_);
	public final static native void delete_VectorOfVector3f(long jarg1);
	/**
	 * VerificationEvent wraps a single int state, with a no-argument constructor and one that
	 * takes the state.
	 */
	public final static native void VerificationEvent_state_set(long jarg1, VerificationEvent jarg1_, int jarg2);
	public final static native int VerificationEvent_state_get(long jarg1, VerificationEvent jarg1_);
	public final static native long new_VerificationEvent__SWIG_0();
	public final static native long new_VerificationEvent__SWIG_1(int jarg1);
	public final static native void delete_VerificationEvent(long jarg1);
	/**
	 * Declared last but run first, from the static block at the top. Java lets a static
	 * initializer call any static method of its class wherever that method is declared.
	 */
	public final static native void swig_module_init();
}
