/*
 * Asks to update an installation by pairing its id with a new specification. Equality and hashing
 * use both nested objects.
 */
package com.amazon.model.identity.service;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.Objects;

public class UpdateInstallationRequest implements ClientOutput, ClientInput {
    public static final int classNameHashCode;

    static {
        classNameHashCode =
                Arrays.hashCode(new Object[] { "com.amazon.model.identity.service.UpdateInstallationRequest" });
    }

    public InstallationSpecification installationSpecification;

    public InstallationId installationId;

    @Override
    public boolean equals(final Object other) {
        if (!(other instanceof UpdateInstallationRequest)) {
            return false;
        }
        final UpdateInstallationRequest casted = (UpdateInstallationRequest) other;
        // The specification is compared before the id, and a field that is null on both sides
        // counts as equal under Objects.equals.
        return Objects.equals(this.installationSpecification,
                casted.installationSpecification)
                && Objects.equals(this.installationId, casted.installationId);
    }

    @Override
    public int hashCode() {
        // The hash takes the specification and then the id, seeded by classNameHashCode. As a
        // result, this class and UpdateInstallationResult holding the same pair generally hash
        // differently.
        return Arrays.hashCode(new Object[] { classNameHashCode, this.installationSpecification,
                this.installationId });
    }

}
