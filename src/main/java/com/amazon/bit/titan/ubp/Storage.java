/*
 * Empty marker type; the router casts instances to SharedPrefsStorage for delete, get and put.
 */
package com.amazon.bit.titan.ubp;

public interface Storage {
}
