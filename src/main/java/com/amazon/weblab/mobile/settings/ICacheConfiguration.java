package com.amazon.weblab.mobile.settings;

/**
 * Generic interface definition for a weblab cache configuration implementation.
 */
public interface ICacheConfiguration {
}
