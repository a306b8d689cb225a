/*
 * Empty marker type; the router casts instances to DossierImpl before calling them.
 */
package com.amazon.bit.titan.ubp;

public interface Dossier {
}
