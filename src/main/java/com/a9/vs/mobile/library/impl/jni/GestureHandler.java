/*
 * Wraps a native gesture handler by keeping its address in swigCPtr and forwarding each touch, key
 * and mouse event to native entry points, with enum arguments turned into their int values first.
 * An object made with the no-argument constructor owns a new native object and is connected back
 * to it, so a subclass can override the event methods. An object made from an existing pointer
 * owns it only if the caller says so. The ownership flag decides whether delete() frees native
 * memory, and delete(), finalize() and the ownership methods all work on that shared pair of
 * fields. After delete() the pointer is 0, and later event calls pass 0 to native code.
 */
package com.a9.vs.mobile.library.impl.jni;

public class GestureHandler {
  /**
   * Address of the native object, or 0 once released; transient, so Java serialization skips it.
   */
  public transient long swigCPtr;
  /**
   * True when this wrapper is the one that frees the native object in delete().
   */
  public transient boolean swigCMemOwn;

  /**
   * Wraps an existing native pointer without allocating anything; pass cMemoryOwn as true only if
   * this wrapper should free that memory.
   */
  public GestureHandler(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Used when a wrapper is handed to native calls, and tolerates null: a null object maps to
   * address 0.
   */
  public static long getCPtr(GestureHandler obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized so that delete() and finalize() on different threads cannot free the memory
   * twice. The flag is cleared before the native free, and the pointer is zeroed whether or not it
   * was owned, so repeated calls do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_GestureHandler(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public enum TouchState {
    BEGAN,
    CHANGED,
    ENDED,
    CANCELLED,
    FAILED;

    public final int swigValue() {
      return swigValue;
    }

    /**
     * Looks at the constant at index swigValue first and falls back to a linear scan, because
     * values need not match positions; an int that matches no constant throws
     * IllegalArgumentException.
     */
    public static TouchState swigToEnum(int swigValue) {
      TouchState[] swigValues = TouchState.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (TouchState swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + TouchState.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private TouchState() {
      // Constants without an explicit value take the running counter, so BEGAN through FAILED get
      // 0 through 4.
      this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private TouchState(int swigValue) {
      this.swigValue = swigValue;
      // An explicit value resets the counter, so the constants after it continue from value+1.
      SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private TouchState(TouchState swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    public final int swigValue;

    /**
     * The counter sits in a nested class because an enum's constructors cannot read the enum's own
     * non-constant static fields.
     */
    public static class SwigNext {
      public static int next = 0;
    }
  }


  public enum Action {
    PRESS,
    RELEASE,
    REPEAT,
    MOVE;

    public final int swigValue() {
      return swigValue;
    }

    public static Action swigToEnum(int swigValue) {
      Action[] swigValues = Action.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (Action swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + Action.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private Action() {
      this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private Action(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private Action(Action swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    public final int swigValue;

    public static class SwigNext {
      public static int next = 0;
    }
  }


  public enum MouseButton {
    MOUSE_LEFT,
    MOUSE_MIDDLE,
    MOUSE_RIGHT,
    MOUSE_UNKNOWN;

    public final int swigValue() {
      return swigValue;
    }

    public static MouseButton swigToEnum(int swigValue) {
      MouseButton[] swigValues = MouseButton.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (MouseButton swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + MouseButton.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private MouseButton() {
      this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private MouseButton(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private MouseButton(MouseButton swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    public final int swigValue;

    public static class SwigNext {
      public static int next = 0;
    }
  }


  public enum SpecialKey {
    /**
     * Each key has its own bit, so an int with several of them ORed together, such as 0x0011,
     * matches no constant and swigToEnum throws on it.
     */
    SHIFT(0x0001),
    CONTROL(0x0010),
    ALT(0x0100);

    public final int swigValue() {
      return swigValue;
    }

    /**
     * For SpecialKey the index shortcut misses: swigToEnum(1) checks index 1, finds CONTROL with
     * 0x0010, and the scan then returns SHIFT.
     */
    public static SpecialKey swigToEnum(int swigValue) {
      SpecialKey[] swigValues = SpecialKey.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (SpecialKey swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + SpecialKey.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private SpecialKey() {
      this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private SpecialKey(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private SpecialKey(SpecialKey swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    public final int swigValue;

    public static class SwigNext {
      public static int next = 0;
    }
  }


  public enum Key {
    /**
     * A through Z take 0 through 25 from the counter.
     */
    A,
    B,
    C,
    D,
    E,
    F,
    G,
    H,
    I,
    J,
    K,
    L,
    M,
    N,
    O,
    P,
    Q,
    R,
    S,
    T,
    U,
    V,
    W,
    X,
    Y,
    Z,
    /**
     * D0 is fixed at 0x28, so D1 through D9 continue at 0x29 through 0x31; LEFT restarts the count
     * at 0x50 in the same way, which gives RIGHT, DOWN and UP the values 0x51 through 0x53.
     */
    D0 (0x28),
    D1,
    D2,
    D3,
    D4,
    D5,
    D6,
    D7,
    D8,
    D9,
    LEFT  (0x50), 
    RIGHT,
    DOWN,
    UP,
    UNKNOWN (0xff);

    public final int swigValue() {
      return swigValue;
    }

    /**
     * Key has 41 constants. swigToEnum(5) finds F directly by index. swigToEnum(0x28) looks at
     * index 40, finds UNKNOWN with 0xff, and scans on to D0. 0x29 lies past the end of the array
     * and is also found by the scan.
     */
    public static Key swigToEnum(int swigValue) {
      Key[] swigValues = Key.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (Key swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + Key.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private Key() {
      this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private Key(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private Key(Key swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    public final int swigValue;

    public static class SwigNext {
      public static int next = 0;
    }
  }


  public void tap(TouchState state, float x, float y) {
    // Only an exact GestureHandler takes the plain native call, and subclasses take the explicit
    // base call; a null state throws NullPointerException before reaching native code.
    if (getClass() == GestureHandler.class) A9VSMobileJNI.GestureHandler_tap(swigCPtr, this, state.swigValue(), x, y); else A9VSMobileJNI.GestureHandler_tapSwigExplicitGestureHandler(swigCPtr, this, state.swigValue(), x, y);
  }

  public void doubleTap(TouchState state, float x, float y) {
    if (getClass() == GestureHandler.class) A9VSMobileJNI.GestureHandler_doubleTap(swigCPtr, this, state.swigValue(), x, y); else A9VSMobileJNI.GestureHandler_doubleTapSwigExplicitGestureHandler(swigCPtr, this, state.swigValue(), x, y);
  }

  public void longPress(TouchState state, float x, float y) {
    if (getClass() == GestureHandler.class) A9VSMobileJNI.GestureHandler_longPress(swigCPtr, this, state.swigValue(), x, y); else A9VSMobileJNI.GestureHandler_longPressSwigExplicitGestureHandler(swigCPtr, this, state.swigValue(), x, y);
  }

  public void pan(TouchState state, float absX, float absY, float deltaX, float deltaY) {
    if (getClass() == GestureHandler.class) A9VSMobileJNI.GestureHandler_pan(swigCPtr, this, state.swigValue(), absX, absY, deltaX, deltaY); else A9VSMobileJNI.GestureHandler_panSwigExplicitGestureHandler(swigCPtr, this, state.swigValue(), absX, absY, deltaX, deltaY);
  }

  public void pinch(TouchState state, float scale, float velocity) {
    if (getClass() == GestureHandler.class) A9VSMobileJNI.GestureHandler_pinch(swigCPtr, this, state.swigValue(), scale, velocity); else A9VSMobileJNI.GestureHandler_pinchSwigExplicitGestureHandler(swigCPtr, this, state.swigValue(), scale, velocity);
  }

  public void rotate(TouchState state, float rotation, float velocity) {
    if (getClass() == GestureHandler.class) A9VSMobileJNI.GestureHandler_rotate(swigCPtr, this, state.swigValue(), rotation, velocity); else A9VSMobileJNI.GestureHandler_rotateSwigExplicitGestureHandler(swigCPtr, this, state.swigValue(), rotation, velocity);
  }

  public void swipe(TouchState state) {
    if (getClass() == GestureHandler.class) A9VSMobileJNI.GestureHandler_swipe(swigCPtr, this, state.swigValue()); else A9VSMobileJNI.GestureHandler_swipeSwigExplicitGestureHandler(swigCPtr, this, state.swigValue());
  }

  public void twoFingerPan(TouchState state, float absX, float absY, float deltaX, float deltaY) {
    if (getClass() == GestureHandler.class) A9VSMobileJNI.GestureHandler_twoFingerPan(swigCPtr, this, state.swigValue(), absX, absY, deltaX, deltaY); else A9VSMobileJNI.GestureHandler_twoFingerPanSwigExplicitGestureHandler(swigCPtr, this, state.swigValue(), absX, absY, deltaX, deltaY);
  }

  /**
   * modifiers is forwarded as a raw int, so combined SpecialKey bits reach native code without
   * passing through swigToEnum; a null key or action throws NullPointerException.
   */
  public void onKey(Key key, Action action, int modifiers) {
    if (getClass() == GestureHandler.class) A9VSMobileJNI.GestureHandler_onKey(swigCPtr, this, key.swigValue(), action.swigValue(), modifiers); else A9VSMobileJNI.GestureHandler_onKeySwigExplicitGestureHandler(swigCPtr, this, key.swigValue(), action.swigValue(), modifiers);
  }

  /**
   * Uses the same dispatch as the gesture methods: button and action become ints, and the other
   * values pass through unchanged.
   */
  public void onMouse(MouseButton button, Action action, int modifiers, float absX, float absY, float deltaX, float deltaY) {
    if (getClass() == GestureHandler.class) A9VSMobileJNI.GestureHandler_onMouse(swigCPtr, this, button.swigValue(), action.swigValue(), modifiers, absX, absY, deltaX, deltaY); else A9VSMobileJNI.GestureHandler_onMouseSwigExplicitGestureHandler(swigCPtr, this, button.swigValue(), action.swigValue(), modifiers, absX, absY, deltaX, deltaY);
  }

  /**
   * Lets the garbage collector free owned native memory if delete() was never called; when
   * delete() already ran, this call does nothing.
   */
  @Override
  public void finalize() {
    delete();
  }

  /**
   * Gives responsibility for the memory to native code: delete() will then only zero the pointer,
   * and the native side is told that this Java object no longer owns it.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    A9VSMobileJNI.GestureHandler_change_ownership(this, swigCPtr, false);
  }

  /**
   * Reverses swigReleaseOwnership, so delete() and finalize() free the native object again.
   */
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    A9VSMobileJNI.GestureHandler_change_ownership(this, swigCPtr, true);
  }

  /**
   * Clears ownership first, so the following delete() drops the pointer without freeing native
   * memory.
   */
  public void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
   * Allocates a new native object that this wrapper owns, then registers this Java object with it
   * through director_connect, so native code can dispatch virtual calls to a subclass's overrides.
   */
  public GestureHandler() {
    this(A9VSMobileJNI.new_GestureHandler(), true);
    A9VSMobileJNI.GestureHandler_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
