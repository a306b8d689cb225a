/*
 * Empty marker type; the router casts instances to DefaultPlatform before dispatching.
 */
package com.amazon.bit.titan.ubp;

public interface Platform {
}
