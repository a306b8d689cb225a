/*
 * Carries one associate-tag string as a data object usable as both client input and output, with
 * equality by that field's value.
 */
package com.amazon.model.identity.service;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.Objects;

public class AssociateTagResponse implements ClientOutput, ClientInput {
    public static final int classNameHashCode;

    static {
        // Hashing a one-element array holding the class name gives 31 + the name's String hash,
        // which serves as a per-class seed.
        classNameHashCode =
                Arrays.hashCode(new Object[] { "com.amazon.model.identity.service.AssociateTagResponse" });
    }

    public String associateTag;

    @Override
    public boolean equals(final Object other) {
        if (!(other instanceof AssociateTagResponse)) {
            return false;
        }
        final AssociateTagResponse casted = (AssociateTagResponse) other;
        return Objects.equals(this.associateTag, casted.associateTag);
    }

    @Override
    public int hashCode() {
        // A null tag contributes 0, so the result is then 31 × (31 + classNameHashCode).
        return Arrays.hashCode(new Object[] { classNameHashCode, this.associateTag });
    }

}
