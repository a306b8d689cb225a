/*
 * Abstract base type for service matches; ProductMatch extends it with an ASIN and a marketplace.
 */
package com.amazon.aa.core.concepts.pcomp;

public abstract class PcompServiceMatch {
    public PcompServiceMatch() {}
}
