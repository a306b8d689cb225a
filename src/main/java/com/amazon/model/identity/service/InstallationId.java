/*
 * Wraps one id string as a data object with value equality; the request and result types in this
 * package embed it.
 */
package com.amazon.model.identity.service;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.Objects;

public class InstallationId implements ClientOutput, ClientInput {
    public static final int classNameHashCode;

    static {
        classNameHashCode =
                Arrays.hashCode(new Object[] { "com.amazon.model.identity.service.InstallationId" });
    }

    public String value;

    @Override
    public boolean equals(final Object other) {
        if (!(other instanceof InstallationId)) {
            return false;
        }
        final InstallationId casted = (InstallationId) other;
        return Objects.equals(this.value, casted.value);
    }

    @Override
    public int hashCode() {
        // With a null value the hash is 31 × (31 + classNameHashCode), since Arrays.hashCode
        // counts null elements as 0.
        return Arrays.hashCode(new Object[] { classNameHashCode, this.value });
    }

}
