// Stand-in for the LG dual-screen device SDK (not available here). A callback the helper registers with
// the device's display services; the stand-in services never call it.
package com.lge.display;

public abstract class DisplayManagerHelper$SubDisplayCallback {
}
