/*
 * Empty client type with an empty nested Factory; the router casts it to
 * DefaultTitanUBPClientShim.
 */
package com.amazon.bit.titan.ubp;

public interface TitanUBPClientShim {
    interface Factory {
    }
}
