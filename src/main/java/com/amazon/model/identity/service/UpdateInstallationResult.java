/*
 * Returns the id and updated specification of an installation, with the same field pair and value
 * equality as the update request.
 */
package com.amazon.model.identity.service;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.Objects;

public class UpdateInstallationResult implements ClientOutput, ClientInput {
    public static final int classNameHashCode;

    static {
        classNameHashCode =
                Arrays.hashCode(new Object[] { "com.amazon.model.identity.service.UpdateInstallationResult" });
    }

    public InstallationSpecification installationSpecification;

    public InstallationId installationId;

    @Override
    public boolean equals(final Object other) {
        if (!(other instanceof UpdateInstallationResult)) {
            return false;
        }
        final UpdateInstallationResult casted = (UpdateInstallationResult) other;
        // Only another UpdateInstallationResult can match, so a request holding the same id and
        // specification never equals a result.
        return Objects.equals(this.installationSpecification,
                casted.installationSpecification)
                && Objects.equals(this.installationId, casted.installationId);
    }

    @Override
    public int hashCode() {
        // Both nested hashes build on Arrays.hashCode over the same fields their equals compares,
        // so equal results always give equal hashes.
        return Arrays.hashCode(new Object[] { classNameHashCode, this.installationSpecification,
                this.installationId });
    }

}
