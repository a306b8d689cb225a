/*
 * Subclass of MAPInformationProvider that adds no members and inherits all behaviour.
 */
package com.amazon.aa;

import com.amazon.identity.auth.device.api.MAPInformationProvider;

public final class LodestarMapInformationProvider extends MAPInformationProvider {

}
