/*
 * Returns an installation id, its specification and whether the installation is new. It is a value
 * object hashed and compared on all three fields.
 */
package com.amazon.model.identity.service;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.Objects;

public class RegisterInstallationResult implements ClientOutput, ClientInput {
    public static final int classNameHashCode;

    static {
        classNameHashCode =
                Arrays.hashCode(new Object[] { "com.amazon.model.identity.service.RegisterInstallationResult" });
    }

    public InstallationId installationId;

    public InstallationSpecification installationSpecification;

    public boolean isNewInstallation;

    @Override
    public boolean equals(final Object other) {
        if (!(other instanceof RegisterInstallationResult)) {
            return false;
        }
        final RegisterInstallationResult casted = (RegisterInstallationResult) other;
        // The nested id and specification compare through their own equals, so two results match
        // only when every field of the specification matches too.
        return Objects.equals(this.installationId, casted.installationId)
                && Objects.equals(this.installationSpecification,
                        casted.installationSpecification)
                && Objects.equals(this.isNewInstallation, casted.isNewInstallation);
    }

    @Override
    public int hashCode() {
        // A null id or specification adds 0 to the hash, and the flag adds 1231 when true or 1237
        // when false.
        return Arrays.hashCode(new Object[] { classNameHashCode, this.installationId,
                this.installationSpecification, this.isNewInstallation });
    }

}
