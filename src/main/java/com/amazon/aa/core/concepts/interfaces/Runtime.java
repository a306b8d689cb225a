package com.amazon.aa.core.concepts.interfaces;

/**
 * Runtime isolates code that should be dependent of the application's dependencies.
 * Other higher objects should only depend on objects from the Android SDK, their
 * own library, and/or the modern core java library.
 */
public interface Runtime {
}
