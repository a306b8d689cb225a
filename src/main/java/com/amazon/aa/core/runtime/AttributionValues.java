/*
 * Immutable pair of partner and program-code strings that the install-referrer code reads from or
 * writes to shared preferences; the constructor rejects null for either value.
 */
package com.amazon.aa.core.runtime;

/**
 * Handle for storing the attribution values in one object.
 */
public class AttributionValues {

    public final String mPartner;
    public final String mProgramCode;

    public AttributionValues(final String partner, final String programCode) {
        if (partner == null) {
            throw new NullPointerException();
        }
        mPartner = partner;

        if (programCode == null) {
            throw new NullPointerException();
        }
        mProgramCode = programCode;
    }
}
