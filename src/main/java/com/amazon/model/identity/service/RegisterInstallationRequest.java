/*
 * Asks to register an installation described by a specification, together with a forceRegister
 * flag. Equality and hash cover both fields.
 */
package com.amazon.model.identity.service;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.Objects;

public class RegisterInstallationRequest implements ClientOutput, ClientInput {
    public static final int classNameHashCode;

    static {
        classNameHashCode =
                Arrays.hashCode(new Object[] { "com.amazon.model.identity.service.RegisterInstallationRequest" });
    }

    public InstallationSpecification specification;

    public boolean forceRegister;

    @Override
    public boolean equals(final Object other) {
        if (!(other instanceof RegisterInstallationRequest)) {
            return false;
        }
        final RegisterInstallationRequest casted = (RegisterInstallationRequest) other;
        // The boolean is boxed and compared first. The nested specification then uses its own
        // twelve-field equals.
        return Objects.equals(this.forceRegister, casted.forceRegister)
                && Objects.equals(this.specification, casted.specification);
    }

    @Override
    public int hashCode() {
        // Boxed booleans hash to 1231 for true and 1237 for false, so the flag alone shifts the
        // result.
        return Arrays.hashCode(new Object[] { classNameHashCode, this.forceRegister,
                this.specification });
    }

}
