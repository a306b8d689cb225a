/*
 * Empty marker type; the router casts instances to IdentityImpl to get cohort tokens.
 */
package com.amazon.bit.titan.ubp;

public interface Identity {
}
